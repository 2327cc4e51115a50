/*
 * Defines a device driver that pushes typed readings to a handler between its start and stop
 * calls.
 */
package com.talrevan.arista.run.instrument.sensor

import com.talrevan.arista.run.instrument.driver.DeviceDriver
import com.talrevan.arista.run.instrument.sensor.reading.InterpolatableDataReading

interface SensorDriver<T: InterpolatableDataReading<T>>: DeviceDriver {
    fun start(readingHandler: (reading: T) -> Unit)
    fun stop()
}
