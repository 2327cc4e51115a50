package com.talrevan.arista.transport.message.arista.field.run.measurement.sensor

/**
 * Sensor field returning "Conductivity", which SensorField turns into the name "Sensor
 * Conductivity".
 */
class SensorConductivityField : SensorField() {
    override fun field() = "Conductivity"
}
