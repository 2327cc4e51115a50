/*
 * Forwards each pump volume reading to the measurement manager, letting this class stand in for a
 * (PumpVolumeReading) -> Unit callback.
 */
package com.talrevan.arista.run.instrument

import com.talrevan.arista.run.instrument.pumps.PumpVolumeReading
import com.talrevan.arista.run.message.MeasurementManager

internal class PumpVolumeReadingConsumer(
    private val measurementManager: MeasurementManager
) : (PumpVolumeReading) -> Unit {
    override fun invoke(pumpVolumeReading: PumpVolumeReading) {
        measurementManager.registerMeasurement(pumpVolumeReading)
    }
}
