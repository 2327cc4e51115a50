/*
 * Builds the manually controlled instrument from the saved instrument state, the configured
 * devices and their drivers. It creates one pumps manager, one rotary valve manager for each
 * device with a saved rotary state, and one sensor manager for each bio detector and pH sensor.
 * The pumps manager is registered with a single PauseManager, and the rotary managers are handed
 * that same PauseManager; the sensors are not. Readings travel from the drivers through the
 * consumers to the measurement manager. Construction throws if no PUMP device is configured or if
 * a device id is null.
 */
package com.talrevan.arista.run.instrument

import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.driver.DriverFactory
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.persistence.InstrumentState
import com.talrevan.arista.run.instrument.pumps.PumpsDriver
import com.talrevan.arista.run.instrument.pumps.PumpsManager
import com.talrevan.arista.run.instrument.pumps.PumpsStateManager
import com.talrevan.arista.run.instrument.selector.RotaryFieldFactory
import com.talrevan.arista.run.instrument.selector.RotaryStateManager
import com.talrevan.arista.run.instrument.selector.RotaryValveDriver
import com.talrevan.arista.run.instrument.selector.RotaryValveManager
import com.talrevan.arista.run.instrument.sensor.SensorDriver
import com.talrevan.arista.run.instrument.sensor.SensorManager
import com.talrevan.arista.run.instrument.sensor.bio.BioDetectorStateManager
import com.talrevan.arista.run.instrument.sensor.bio.BioReading
import com.talrevan.arista.run.instrument.sensor.ph.PhReading
import com.talrevan.arista.run.instrument.sensor.ph.PhSensorStateManager
import com.talrevan.arista.run.message.MeasurementManager
import com.talrevan.arista.run.state.ComprehensiveStateManager

/**
 * The devices under direct control, without a fluid model: pump and sensor readings go out as
 * measurements, and the valves start where the last session left them.
 */
@Suppress("UNCHECKED_CAST")
class ManualControlInstrument(
    savedInstrumentState: InstrumentState,
    stateManager: ComprehensiveStateManager,
    measurementManager: MeasurementManager,
    devices: List<Device>,
    driverFactory: DriverFactory
) : Instrument {
    /**
     * Property initializers run in declaration order, so this must stay above pumps and rotaries,
     * which both use it.
     */
    private val pauseManager = PauseManager()

    /**
     * All pumps share the driver of the first pump device.
     */
    val pumps: PumpsManager = pauseManager.registerPausable(
        PumpsManager(
            savedInstrumentState.pumpsState,
            driverFactory.getDriver(devices.first { it.category == DeviceCategory.PUMP }.id!!) as PumpsDriver,
            PumpsStateManager(stateManager),
            PumpVolumeReadingConsumer(measurementManager),
            PumpStatisticReadingConsumer(measurementManager)
        )
    )

    /**
     * Keyed by device id, one per device with a saved rotary state.
     */
    val rotaries: Map<Long, RotaryValveManager> = devices
        .filter { savedInstrumentState.rotaryStates.containsKey(it.id) }
        .associate { device ->
            device.id!! to RotaryValveManager(
                savedInstrumentState.rotaryStates[device.id]!!,
                driverFactory.getDriver(device.id) as RotaryValveDriver,
                RotaryStateManager(RotaryFieldFactory().getField(device), stateManager),
                pauseManager
            )
        }

    /**
     * Keyed by device id, one per bio detector and pH sensor.
     */
    val sensors: Map<Long, SensorManager<*>> = devices.mapNotNull { device ->
        when (device.category) {
            // The class-level suppression covers this cast; the type argument is erased, so only
            // the SensorDriver type itself is checked here.
            DeviceCategory.BIO_DETECTOR -> device.id!! to SensorManager(
                driverFactory.getDriver(device.id) as SensorDriver<BioReading>,
                BioDetectorStateManager(stateManager),
                BioReadingConsumer(driverFactory, stateManager, measurementManager)
            )
            // Same unchecked cast as above, for a driver producing PhReading values.
            DeviceCategory.PH_SENSOR -> device.id!! to SensorManager(
                driverFactory.getDriver(device.id) as SensorDriver<PhReading>,
                PhSensorStateManager(stateManager),
                PhReadingConsumer(driverFactory, stateManager, measurementManager)
            )
            else -> null
        }
    }.toMap()

    /**
     * Init runs after all the property initializers above, so finalize comes only once pumps and
     * rotaries have been handed the PauseManager.
     */
    init {
        pauseManager.finalize()
    }

    /**
     * Pause and resume go only through the PauseManager, so only what is registered with it is
     * affected.
     */
    override fun pause() {
        pauseManager.pause()
    }

    override fun resume() {
        pauseManager.resume()
    }

    /**
     * Stops the pumps and every running sensor.
     */
    override fun stop() {
        // The pumps are stopped first, and then only the sensors that report being started.
        pumps.stopPumping()
        sensors.values.filter { it.isStarted() }.forEach { it.stop() }
    }
}
