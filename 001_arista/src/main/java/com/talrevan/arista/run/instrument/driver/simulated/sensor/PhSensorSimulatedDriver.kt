/*
 * Produces simulated pH readings. Each call to getNextReading stamps the current time from
 * dateProvider and takes the next pH value from the measurements provider, falling back to 7.5
 * when none is available. Scheduling, delays and start/stop handling are inherited from
 * SensorSimulatedDriver.
 */
package com.talrevan.arista.run.instrument.driver.simulated.sensor

import com.talrevan.arista.run.instrument.driver.simulated.feedback.ReadingFeedbackTimerCreator
import com.talrevan.arista.run.instrument.driver.simulated.measurements.SimulatedMeasurementsProvider
import com.talrevan.arista.run.instrument.sensor.ph.PhReading
import com.talrevan.common.util.DateProvider

/**
 * Creates a simulated driver for a pH sensor.
 *
 * When no simulated measurement is provided, the value falls back to 7.5.
 */
open class PhSensorSimulatedDriver(
   readingFeedbackTimerCreator: ReadingFeedbackTimerCreator,
   simulatedMeasurementsProvider: SimulatedMeasurementsProvider,
   sensorSimulatedDriverConfigs: SensorSimulatedDriverConfigs = SensorSimulatedDriverConfigs(),
   private val dateProvider: DateProvider = DateProvider()
) : SensorSimulatedDriver<PhReading>(
   readingFeedbackTimerCreator,
   simulatedMeasurementsProvider,
   sensorSimulatedDriverConfigs
) {

   /**
    * A provider returning null for PhReading.phMeasurementType yields BigDecimal 7.5 here, through
    * the fallback in getNextMeasurement.
    */
   override fun getNextReading() = PhReading(dateTime = dateProvider.now(), phMeasurement = getNextMeasurement(PhReading.phMeasurementType, 7.5))
}
