/*
 * Builds a DriverFactory of simulated drivers keyed by device id, with one driver per configured
 * device except mixers. Pumps and both sensor kinds share one ReadingFeedbackTimerCreator per
 * factory and one SimulatedMeasurementsProvider per administer. Each registered value is therefore
 * handed to whichever driver first asks for its type. cleanupResources destroys the timers of the
 * most recently built factory.
 */
package com.talrevan.arista.run.instrument.driver.simulated

import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.device.config.DeviceConfigs
import com.talrevan.arista.run.instrument.driver.DeviceDriver
import com.talrevan.arista.run.instrument.driver.DriverFactory
import com.talrevan.arista.run.instrument.driver.DriverFactoryAdminister
import com.talrevan.arista.run.instrument.driver.simulated.feedback.ReadingFeedbackTimerCreator
import com.talrevan.arista.run.instrument.driver.simulated.measurements.SimulatedMeasurementsProvider
import com.talrevan.arista.run.instrument.driver.simulated.pumps.PumpsSimulatedDriver
import com.talrevan.arista.run.instrument.driver.simulated.rotary.ColumnSelectorSimulatedDriver
import com.talrevan.arista.run.instrument.driver.simulated.rotary.DestinationSelectorSimulatedDriver
import com.talrevan.arista.run.instrument.driver.simulated.rotary.SampleInjectorSimulatedDriver
import com.talrevan.arista.run.instrument.driver.simulated.rotary.SourceSelectorSimulatedDriver
import com.talrevan.arista.run.instrument.driver.simulated.sensor.BioDetectorSimulatedDriver
import com.talrevan.arista.run.instrument.driver.simulated.sensor.PhSensorSimulatedDriver
import com.talrevan.arista.run.message.EventManager

/**
 * Gives every device a simulated driver; sensors and pumps report the registered measurements
 * before their defaults.
 */
class SimulatedDriverFactoryAdminister : DriverFactoryAdminister {

    /**
     * The provider lives as long as the administer, so values not yet used carry over from one
     * session to the next.
     */
    private val simulatedMeasurementsProvider = SimulatedMeasurementsProvider()
    /**
     * Only the latest creator is kept; building another factory replaces it, and the earlier
     * creator's timers are then out of reach of cleanupResources.
     */
    private var readingFeedbackTimerCreator: ReadingFeedbackTimerCreator? = null

    /**
     * A mixer is passive and gets no driver.
     */
    override fun getDriverFactory(deviceConfigs: DeviceConfigs, eventManager: EventManager): DriverFactory {
        val timerCreator = ReadingFeedbackTimerCreator(eventManager).also { readingFeedbackTimerCreator = it }
        // A device with a null category throws here. The when has no else branch, so a new
        // DeviceCategory needs a branch here before this compiles.
        return DriverFactory(deviceConfigs.allDevices.mapNotNull { device ->
            val driver: DeviceDriver? = when (device.category!!) {
                DeviceCategory.PUMP -> PumpsSimulatedDriver(timerCreator, simulatedMeasurementsProvider)
                // A null driver is dropped by mapNotNull, so DriverFactory.getDriver throws for a
                // mixer's id.
                DeviceCategory.MIXER -> null
                DeviceCategory.INLET_SELECTOR -> SourceSelectorSimulatedDriver()
                DeviceCategory.SAMPLE_INJECTOR -> SampleInjectorSimulatedDriver()
                DeviceCategory.COLUMN_SELECTOR -> ColumnSelectorSimulatedDriver()
                DeviceCategory.BIO_DETECTOR -> BioDetectorSimulatedDriver(timerCreator, simulatedMeasurementsProvider)
                DeviceCategory.PH_SENSOR -> PhSensorSimulatedDriver(timerCreator, simulatedMeasurementsProvider)
                DeviceCategory.OUTLET_SELECTOR -> DestinationSelectorSimulatedDriver()
            }
            // A device with a null id throws here when it has a driver.
            driver?.let { device.id!! to it }
        }.toMap())
    }

    /**
     * Values per measurement type (e.g. "PH", "FLOW_RATE"), reported in this order.
     */
    fun registerMeasurements(measurements: Map<String, List<Double>>) {
        // New values are appended after any still queued for the same type.
        simulatedMeasurementsProvider.registerMeasurements(measurements)
    }

    /**
     * Stops the reading timers the session left running.
     */
    override fun cleanupResources() {
        // Does nothing if no factory has been built yet.
        readingFeedbackTimerCreator?.destroyAll()
    }
}
