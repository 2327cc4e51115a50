/*
 * Session field with no state whose name() returns "Pressure Limit". It extends
 * InstrumentSessionField directly rather than RunField.
 */
package com.talrevan.arista.transport.message.arista.field.run.pumps

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

class PressureLimitField : InstrumentSessionField() {
    override fun name() = "Pressure Limit"
}
