package com.talrevan.arista.transport.message.arista.field.run.measurement

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

/**
 * Session field named "Pressure" that extends InstrumentSessionField directly rather than
 * RunField.
 */
class PressureField : InstrumentSessionField() {
    override fun name() = "Pressure"
}
