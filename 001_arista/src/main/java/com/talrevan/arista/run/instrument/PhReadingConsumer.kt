/*
 * Acts as a (PhReading) -> Unit callback: each pH reading passed in is registered with the
 * measurement manager, with no filtering or conversion in between.
 */
package com.talrevan.arista.run.instrument

import com.talrevan.arista.run.instrument.driver.DriverFactory
import com.talrevan.arista.run.instrument.sensor.ph.PhReading
import com.talrevan.arista.run.message.MeasurementManager
import com.talrevan.arista.run.state.ComprehensiveStateManager

internal class PhReadingConsumer(
    private val driverFactory: DriverFactory,
    private val stateManager: ComprehensiveStateManager,
    private val measurementManager: MeasurementManager
) : (PhReading) -> Unit {
    override fun invoke(reading: PhReading) {
        measurementManager.registerMeasurement(reading)
    }
}
