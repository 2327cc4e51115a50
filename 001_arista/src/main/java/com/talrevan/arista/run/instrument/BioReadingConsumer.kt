/*
 * Acts as a (BioReading) -> Unit callback, so it can be passed wherever such a function is
 * expected; each bio sensor reading it receives is registered with the measurement manager
 * unchanged.
 */
package com.talrevan.arista.run.instrument

import com.talrevan.arista.run.instrument.driver.DriverFactory
import com.talrevan.arista.run.instrument.sensor.bio.BioReading
import com.talrevan.arista.run.message.MeasurementManager
import com.talrevan.arista.run.state.ComprehensiveStateManager

internal class BioReadingConsumer(
    private val driverFactory: DriverFactory,
    private val stateManager: ComprehensiveStateManager,
    private val measurementManager: MeasurementManager
) : (BioReading) -> Unit {

    override fun invoke(reading: BioReading) {
        measurementManager.registerMeasurement(reading)
    }
}
