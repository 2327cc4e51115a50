package com.talrevan.arista.transport.message.arista.field.run.measurement

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

/**
 * Session field with no state whose name() returns "Actual Flow Rate". It extends
 * InstrumentSessionField directly rather than RunField.
 */
class ActualFlowRateField : InstrumentSessionField() {
    override fun name() = "Actual Flow Rate"
}
