package com.talrevan.arista.transport.message.arista.field.run.measurement.sensor

/**
 * Sensor field returning "Absorbance 2", which SensorField turns into the name "Sensor Absorbance
 * 2".
 */
class SensorAbsorbanceTwoField : SensorField() {
    override fun field() = "Absorbance 2"
}
