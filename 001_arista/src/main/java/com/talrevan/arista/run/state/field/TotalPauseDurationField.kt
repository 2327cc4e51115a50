/*
 * Declares a session field type whose name() returns "Total Pause Duration" and adds nothing else.
 */
package com.talrevan.arista.run.state.field

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

class TotalPauseDurationField : InstrumentSessionField() {
    override fun name(): String = "Total Pause Duration"
}
