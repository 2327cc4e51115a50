/*
 * Builds a manual-control session from fresh components on each call. One
 * ComprehensiveStateManager is created and shared by the event manager, the measurement manager,
 * the instrument and, wrapped in InstrumentSessionStateManager, the ManualControl itself. Device
 * configurations and saved instrument state come from the injected services, and the driver
 * factory is obtained from the given DriverFactoryAdminister.
 */
package com.talrevan.arista.spring.service

import com.talrevan.arista.run.InstrumentSessionEndedListener
import com.talrevan.arista.run.InstrumentSessionStateManager
import com.talrevan.arista.run.ManualControl
import com.talrevan.arista.run.instrument.ManualControlInstrument
import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.driver.DriverFactory
import com.talrevan.arista.run.instrument.driver.DriverFactoryAdminister
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.run.message.MeasurementManager
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.run.state.StateManager
import org.springframework.stereotype.Service

@Service
class ManualControlCreatorService(
    private val deviceConfigService: DeviceConfigService,
    private val savedInstrumentStateService: SavedInstrumentStateService,
    private val messageSenderService: MessageSenderService
) {
    fun createManualControlSession(
        driverFactoryAdminister: DriverFactoryAdminister,
        instrumentSessionEndedListener: InstrumentSessionEndedListener
    ): ManualControl {
        // The same stateManager instance is passed to every component below, so they all read and
        // write one shared state.
        val stateManager = stateManager()
        val eventManager = eventManager(stateManager)
        val measurementManager = measurementManager(stateManager)

        // The driver factory is built from the current device configs and the event manager, so
        // driver events go through the same EventManager that ManualControl receives.
        return manualControl(
            manualControlInstrument(
                stateManager,
                measurementManager,
                deviceConfigService.deviceConfigs.allDevices,
                driverFactoryAdminister.getDriverFactory(deviceConfigService.deviceConfigs, eventManager)
            ),
            stateManager,
            instrumentSessionEndedListener,
            eventManager
        )
    }

    /**
     * Each of these builders returns a new instance per call and is public, so a single component
     * can also be made on its own.
     */
    fun stateManager() = ComprehensiveStateManager()

    fun eventManager(
        stateManager: StateManager
    ) = EventManager(
        messageSenderService,
        stateManager
    )

    fun measurementManager(
        stateManager: StateManager
    ) = MeasurementManager(
        messageSenderService,
        stateManager
    )

    /**
     * Saved instrument state is fetched at build time, so each new instrument starts from whatever
     * savedInstrumentStateService holds at that moment.
     */
    fun manualControlInstrument(
        stateManager: ComprehensiveStateManager,
        measurementManager: MeasurementManager,
        devices: List<Device>,
        driverFactory: DriverFactory
    ) = ManualControlInstrument(
        savedInstrumentState = savedInstrumentStateService.getSavedInstrumentState(),
        stateManager = stateManager,
        measurementManager = measurementManager,
        devices = devices,
        driverFactory = driverFactory
    )

    fun manualControl(
        manualControlInstrument: ManualControlInstrument,
        stateManager: ComprehensiveStateManager,
        instrumentSessionEndedListener: InstrumentSessionEndedListener,
        eventManager: EventManager
    ) = ManualControl(
        manualControlInstrument = manualControlInstrument,
        stateManager = InstrumentSessionStateManager(stateManager),
        eventManager = eventManager,
        instrumentSessionEndedListener = instrumentSessionEndedListener
    )

}
