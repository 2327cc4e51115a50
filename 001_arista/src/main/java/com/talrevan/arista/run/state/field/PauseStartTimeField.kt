/*
 * Declares a session field type whose name() returns "Pause Start Time" and adds nothing else.
 */
package com.talrevan.arista.run.state.field

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

class PauseStartTimeField : InstrumentSessionField() {
    override fun name(): String = "Pause Start Time"
}
