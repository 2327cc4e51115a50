/*
 * Writes a sensor's running flag and each field value of a reading into the shared run state, and
 * reads the flag back.
 */
package com.talrevan.arista.run.instrument.sensor

import com.talrevan.arista.run.instrument.sensor.reading.InterpolatableDataReading
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.run.state.RestrictedStateManager
import com.talrevan.arista.transport.message.arista.field.run.sensor.SensorRunningField

open class SensorStateManager<T: InterpolatableDataReading<T>>(
    private val field: SensorRunningField,
    comprehensiveStateManager: ComprehensiveStateManager,
): RestrictedStateManager(comprehensiveStateManager) {
    fun setRunning(running: Boolean) {
        comprehensiveStateManager.updateState(field, running)
    }

    fun isRunning(): Boolean {
        // A missing value counts as not running; a stored value that is not a Boolean makes the
        // cast throw.
        return comprehensiveStateManager.getState(field) as Boolean? ?: false
    }

    fun setSensorReadings(reading: T) {
        // Makes one state update per field value, in the order of the reading's list.
        reading.getSensorFieldValues().forEach {
            comprehensiveStateManager.updateState(it.field, it.value)
        }
    }
}
