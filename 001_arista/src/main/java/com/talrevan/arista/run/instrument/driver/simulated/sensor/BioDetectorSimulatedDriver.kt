/*
 * Builds simulated bio detector readings by taking each of the four values from the measurements
 * provider under the type keys BioReading exposes. Any value the provider has no measurement for
 * falls back to a fixed default. Timing, start/stop handling and command delays are inherited from
 * SensorSimulatedDriver. This class only supplies getNextReading, which the base class hands to
 * its feedback timer.
 */
package com.talrevan.arista.run.instrument.driver.simulated.sensor

import com.talrevan.arista.run.instrument.driver.simulated.feedback.ReadingFeedbackTimerCreator
import com.talrevan.arista.run.instrument.driver.simulated.measurements.SimulatedMeasurementsProvider
import com.talrevan.arista.run.instrument.sensor.bio.BioReading
import com.talrevan.common.util.DateProvider

/**
 * Creates a simulated driver for a bio detector.
 *
 * When no simulated measurement is provided, the values fall back to:
 *  ABSORBANCE_280NM            = 5
 *  ABSORBANCE_260NM            = 5
 *  CONDUCTIVITY                = 100
 *  DETECTOR_TEMPERATURE        = 20
 */
class BioDetectorSimulatedDriver(
   readingFeedbackTimerCreator: ReadingFeedbackTimerCreator,
   simulatedMeasurementsProvider: SimulatedMeasurementsProvider,
   sensorSimulatedDriverConfigs: SensorSimulatedDriverConfigs = SensorSimulatedDriverConfigs(),
   private val dateProvider: DateProvider = DateProvider()
) : SensorSimulatedDriver<BioReading>(
   readingFeedbackTimerCreator,
   simulatedMeasurementsProvider,
   sensorSimulatedDriverConfigs
) {

   /**
    * The 280nm value comes from absorbanceOneMeasurementType and the 260nm value from
    * absorbanceTwoMeasurementType. Each reading gets a fresh timestamp from dateProvider.
    */
   override fun getNextReading() = BioReading(
      dateTime = dateProvider.now(),
      absorbance280nm = getNextMeasurement(BioReading.absorbanceOneMeasurementType, 5.0),
      absorbance260nm = getNextMeasurement(BioReading.absorbanceTwoMeasurementType, 5.0),
      conductivity = getNextMeasurement(BioReading.conductivityMeasurementType, 100.0),
      temperature = getNextMeasurement(BioReading.temperatureMeasurementType, 20.0)
   )
}
