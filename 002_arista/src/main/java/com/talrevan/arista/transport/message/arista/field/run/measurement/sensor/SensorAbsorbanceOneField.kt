package com.talrevan.arista.transport.message.arista.field.run.measurement.sensor

/**
 * Sensor field returning "Absorbance 1", which SensorField turns into the name "Sensor Absorbance
 * 1".
 */
class SensorAbsorbanceOneField : SensorField() {
    override fun field() = "Absorbance 1"
}
