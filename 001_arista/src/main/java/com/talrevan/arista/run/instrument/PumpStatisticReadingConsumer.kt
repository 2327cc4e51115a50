/*
 * Function-typed consumer that forwards every pump statistic reading it is invoked with to the
 * measurement manager's registerMeasurement.
 */
package com.talrevan.arista.run.instrument

import com.talrevan.arista.run.instrument.pumps.PumpStatisticReading
import com.talrevan.arista.run.message.MeasurementManager

internal class PumpStatisticReadingConsumer(
    private val measurementManager: MeasurementManager
) : (PumpStatisticReading) -> Unit {
    override fun invoke(pumpStatisticReading: PumpStatisticReading) {
        measurementManager.registerMeasurement(pumpStatisticReading)
    }
}
