/*
 * Shared lifecycle for simulated sensors: start and stop each block for the configured command
 * delay. Start also wires up a feedback timer that pulls readings from the subclass's
 * getNextReading and passes them to the caller's handler. Subclasses build their readings from
 * getNextMeasurement.
 */
package com.talrevan.arista.run.instrument.driver.simulated.sensor

import com.talrevan.arista.run.instrument.driver.simulated.feedback.FeedbackTimer
import com.talrevan.arista.run.instrument.driver.simulated.feedback.ReadingFeedbackTimerCreator
import com.talrevan.arista.run.instrument.driver.simulated.measurements.SimulatedMeasurementsProvider
import com.talrevan.arista.run.instrument.sensor.SensorDriver
import com.talrevan.arista.run.instrument.sensor.reading.InterpolatableDataReading

import java.math.BigDecimal

/**
 * Abstract class for a simulated sensor driver.
 */
abstract class SensorSimulatedDriver<T : InterpolatableDataReading<T>>(
   private val readingFeedbackTimerCreator: ReadingFeedbackTimerCreator,
   private val simulatedMeasurementsProvider: SimulatedMeasurementsProvider,
   private val sensorSimulatedDriverConfigs: SensorSimulatedDriverConfigs = SensorSimulatedDriverConfigs()
) : SensorDriver<T> {

   /**
    * Holds a timer only between a start and the next stop.
    */
   private var sensorReadingTimer: FeedbackTimer? = null

   override fun start(readingHandler: (T) -> Unit) {
      /* Adding some simulated delay */
      Thread.sleep(sensorSimulatedDriverConfigs.commandDelay)

      // A second start while a timer exists keeps that timer, so the new readingHandler is
      // ignored.
      if (sensorReadingTimer == null) {
         sensorReadingTimer = readingFeedbackTimerCreator.createNewFeedbackTimer(
            sensorSimulatedDriverConfigs.readingInterval,
            this::getNextReading,
            readingHandler
         )
      }
   }

   override fun stop() {
      /* Adding some simulated delay */
      Thread.sleep(sensorSimulatedDriverConfigs.commandDelay)

      sensorReadingTimer?.destroy()
      // Clearing the field lets a later start create a fresh timer. A stop without a prior start
      // only sleeps.
      sensorReadingTimer = null
   }

   protected abstract fun getNextReading(): T

   /**
    * The default is built from its string form, so 5.0 becomes BigDecimal 5.0 and not the binary
    * expansion of the double. This matters for values such as 0.1.
    */
   protected fun getNextMeasurement(type: String, defaultValue: Double) =
      simulatedMeasurementsProvider.getNextMeasurement(type) ?: BigDecimal(defaultValue.toString())

}
