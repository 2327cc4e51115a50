/*
 * Binds the generic sensor state handling to pH readings and the pH-sensor running field, and adds
 * no behaviour of its own.
 */
package com.talrevan.arista.run.instrument.sensor.ph

import com.talrevan.arista.run.instrument.sensor.SensorStateManager
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.transport.message.arista.field.run.sensor.PhSensorRunningField

open class PhSensorStateManager(comprehensiveStateManager: ComprehensiveStateManager)
    : SensorStateManager<PhReading>(PhSensorRunningField(), comprehensiveStateManager) {
}
