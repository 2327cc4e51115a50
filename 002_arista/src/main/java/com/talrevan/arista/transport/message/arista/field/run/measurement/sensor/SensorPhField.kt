package com.talrevan.arista.transport.message.arista.field.run.measurement.sensor

/**
 * Sensor field returning "Ph", which SensorField turns into the name "Sensor Ph".
 */
class SensorPhField : SensorField() {
    override fun field() = "Ph"
}
