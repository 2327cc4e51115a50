/*
 * Session field with no state whose name() returns "Target Flow Rate". It extends
 * InstrumentSessionField directly rather than RunField.
 */
package com.talrevan.arista.transport.message.arista.field.run.pumps

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

class TargetFlowRateField : InstrumentSessionField() {
    override fun name() = "Target Flow Rate"
}
