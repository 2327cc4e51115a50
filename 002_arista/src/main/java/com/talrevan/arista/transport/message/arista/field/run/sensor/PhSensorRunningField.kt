/*
 * Supplies the sensor label, so the inherited field name becomes "Ph Sensor Running".
 */
package com.talrevan.arista.transport.message.arista.field.run.sensor

class PhSensorRunningField : SensorRunningField() {
    override fun sensor(): String {
        return "Ph Sensor"
    }
}
