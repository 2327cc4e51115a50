/*
 * Declares a session field type whose name() returns "Session Start Time" and adds nothing else.
 */
package com.talrevan.arista.run.state.field

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

class SessionStartTimeField : InstrumentSessionField() {
    override fun name(): String = "Session Start Time"
}
