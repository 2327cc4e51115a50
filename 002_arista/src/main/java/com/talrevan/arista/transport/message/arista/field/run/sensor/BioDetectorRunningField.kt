/*
 * Supplies the sensor label, so the inherited field name becomes "Bio Detector Running".
 */
package com.talrevan.arista.transport.message.arista.field.run.sensor

class BioDetectorRunningField : SensorRunningField() {
    override fun sensor(): String {
        return "Bio Detector"
    }
}
