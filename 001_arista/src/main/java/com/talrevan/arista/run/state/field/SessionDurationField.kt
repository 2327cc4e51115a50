/*
 * Declares a session field type whose name() returns "Session Duration" and adds nothing else.
 */
package com.talrevan.arista.run.state.field

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

class SessionDurationField : InstrumentSessionField() {
    override fun name(): String = "Session Duration"
}
