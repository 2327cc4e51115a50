/*
 * Connects a sensor driver to its state manager, so that each reading is stored in shared state
 * before the caller's handler sees it. The shared running flag follows start and stop.
 */
package com.talrevan.arista.run.instrument.sensor

import com.talrevan.arista.run.instrument.sensor.reading.InterpolatableDataReading

class SensorManager<T: InterpolatableDataReading<T>>(
    private val driver: SensorDriver<T>,
    private val stateManager: SensorStateManager<T>,
    private val readingHandler: (reading: T) -> Unit,
) {
    /**
     * Reads the shared running flag, not the driver.
     */
    fun isStarted():Boolean {
        return stateManager.isRunning()
    }

    fun start() {
        driver.start { reading ->
            // update the sensor fields first
            stateManager.setSensorReadings(reading)
            // then notify the caller
            readingHandler(reading)
        }
        stateManager.setRunning(true)
    }

    fun stop() {
        driver.stop()
        stateManager.setRunning(false)
    }
}
