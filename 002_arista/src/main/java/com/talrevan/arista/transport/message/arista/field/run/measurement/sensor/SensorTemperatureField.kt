package com.talrevan.arista.transport.message.arista.field.run.measurement.sensor

/**
 * Sensor field returning "Temperature", which SensorField turns into the name "Sensor
 * Temperature".
 */
class SensorTemperatureField : SensorField() {
    override fun field() = "Temperature"
}
