/*
 * Builds a Run for a list of procedures and an instrument configuration by constructing every
 * collaborator and wiring them together. createRun calls the small factory methods in dependency
 * order, so each call makes one ComprehensiveStateManager, PauseManager, EventManager,
 * NodeCollection, FlowManager and InstructionDelegator and hands that same instance to each
 * component that takes it. Injected services supply the device configurations, the saved
 * instrument state and the shared MessageSenderService used by the event and measurement managers.
 * Each factory method is public and returns a new object on every call, so it can also be used on
 * its own.
 */
package com.talrevan.arista.spring.service

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.configuration.InstrumentConfiguration
import com.talrevan.arista.model.procedure.Procedure
import com.talrevan.arista.run.InstructionDelegator
import com.talrevan.arista.run.InstrumentSessionEndedListener
import com.talrevan.arista.run.Run
import com.talrevan.arista.run.RunProcedureStateManager
import com.talrevan.arista.run.instrument.RunInstrument
import com.talrevan.arista.run.instrument.determination.fluid.message.FluidMessageManager
import com.talrevan.arista.run.instrument.determination.fluid.state.FluidStateManager
import com.talrevan.arista.run.instrument.driver.DriverFactory
import com.talrevan.arista.run.instrument.driver.DriverFactoryAdminister
import com.talrevan.arista.run.instrument.event.DeviceFluidEventManager
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.pumps.flow.FlowManager
import com.talrevan.arista.run.instrument.pumps.flow.FlowManagerFactory
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.run.message.MeasurementManager
import com.talrevan.arista.run.setup.node.NodeCollection
import com.talrevan.arista.run.setup.section.DigitalSectionBuilder
import com.talrevan.arista.run.setup.section.ManagerCollection
import com.talrevan.arista.run.setup.section.PhysicalSectionCollection
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.run.state.StateManager
import com.talrevan.arista.run.trigger.TriggerCollection
import org.springframework.stereotype.Service

/**
 * Class which creates a [Run] object for a given [Procedure] and [InstrumentConfiguration].
 */
@Service
class RunCreatorService(
    private val deviceConfigService: DeviceConfigService,
    private val savedInstrumentStateService: SavedInstrumentStateService,
    private val messageSenderService: MessageSenderService
) {
    /**
     * Each value is built only after everything its constructor takes; for example, nodeCollection
     * needs deviceFluidEventManager, and flowManager needs nodeCollection. Nothing is cached, so
     * two calls give two runs with separate state managers, pause managers and node collections,
     * although both are wired to the same MessageSenderService.
     */
    fun createRun(
        driverFactoryAdminister: DriverFactoryAdminister,
        configuration: InstrumentConfiguration,
        procedures: List<Procedure>,
        instrumentSessionEndedListener: InstrumentSessionEndedListener
    ): Run {
        // This single stateManager is passed to the fluid state, event, measurement, node, flow,
        // manager, digital and trigger components and to the Run, so they all work on the same
        // instance.
        val stateManager = stateManager()
        val pauseManager = pauseManager()

        val fluidStateManager = fluidStateManager(stateManager)

        val eventManager = eventManager(stateManager)
        val measurementManager = measurementManager(stateManager)
        // The fluid message manager is built from the event and measurement managers made just
        // above, not from new ones.
        val fluidMessageManager = fluidMessageManager(eventManager, measurementManager)

        val instructionDelegator = instructionDelegator()
        val deviceFluidEventManager = deviceFluidEventManager()
        val nodeCollection = nodeCollection(configuration, stateManager, deviceFluidEventManager)
        // pumpChannels is asserted non-null here and again for the physical sections, so a
        // configuration without pump channels fails with a NullPointerException before any driver
        // factory is requested.
        val flowManager = flowManager(stateManager, nodeCollection, configuration.pumpChannels!!)

        // The driver factory is requested from the caller's administer on every run, using the
        // device configurations current at that moment and this run's eventManager.
        val managerCollection =
            managerCollection(
                flowManager,
                driverFactoryAdminister.getDriverFactory(deviceConfigService.deviceConfigs, eventManager),
                nodeCollection,
                stateManager,
                pauseManager
            )

        // This step takes the already built managerCollection, so it has to come after it.
        val physicalSectionCollection =
            physicalSectionCollection(
                flowManager,
                pauseManager,
                nodeCollection,
                managerCollection,
                configuration.pumpChannels!!
            )
        // The digital side gets the same stateManager, nodeCollection, instructionDelegator and
        // deviceFluidEventManager instances as the physical side and the triggers.
        val digitalSectionBuilder =
            digitalSectionBuilder(
                stateManager,
                fluidStateManager,
                fluidMessageManager,
                instructionDelegator,
                deviceFluidEventManager,
                nodeCollection
            )
        // The triggers share instructionDelegator, stateManager, fluidStateManager and
        // eventManager with the rest of the run.
        val triggerCollection =
            triggerCollection(instructionDelegator, stateManager, fluidStateManager, eventManager)

        // The same pauseManager also goes to the manager collection and the physical sections.
        val runInstrument = runInstrument(physicalSectionCollection, digitalSectionBuilder, pauseManager)

        // Run receives stateManager only wrapped in a new RunProcedureStateManager; see run.
        return run(
            instructionDelegator,
            triggerCollection,
            runInstrument,
            procedures,
            stateManager,
            eventManager,
            instrumentSessionEndedListener
        )
    }

    /**
     * Each call makes a new instance; createRun calls it once, so the whole run shares one.
     */
    fun stateManager() = ComprehensiveStateManager()
    fun pauseManager() = PauseManager()


    //Procedure-Interface Layer

    fun fluidStateManager(stateManager: StateManager) = FluidStateManager(stateManager)


    //Procedure-Messages Layer

    fun eventManager(stateManager: StateManager) = EventManager(messageSenderService, stateManager)
    /**
     * Both message managers take the injected messageSenderService, so anything they send through
     * it enters its one queue and session.
     */
    fun measurementManager(stateManager: StateManager) = MeasurementManager(messageSenderService, stateManager)
    fun fluidMessageManager(eventManager: EventManager, measurementManager: MeasurementManager) =
        FluidMessageManager(eventManager, measurementManager)


    //Procedure-Physical Layer

    fun instructionDelegator() = InstructionDelegator()
    fun deviceFluidEventManager() = DeviceFluidEventManager()
    /**
     * The device list comes from deviceConfigService when this is called, not from the
     * configuration argument.
     */
    fun nodeCollection(configuration: InstrumentConfiguration, stateManager: ComprehensiveStateManager, deviceFluidEventManager: DeviceFluidEventManager) =
        NodeCollection(deviceConfigService.deviceConfigs.allDevices, configuration, stateManager, deviceFluidEventManager)
    /**
     * A new FlowManagerFactory is made per call, and it chooses the FlowManager for the given
     * stateManager, nodes and channel map.
     */
    fun flowManager(
        stateManager: ComprehensiveStateManager,
        nodeCollection: NodeCollection,
        pumpChannels: Map<Long, Channel>
    ) = FlowManagerFactory().getFlowManager(stateManager, nodeCollection, pumpChannels)


    //Physical Layer
    
    fun managerCollection(
        flowManager: FlowManager,
        driverFactory: DriverFactory,
        nodeCollection: NodeCollection,
        stateManager: ComprehensiveStateManager,
        pauseManager: PauseManager
    ) =
        ManagerCollection(
            flowManager,
            savedInstrumentStateService.getSavedInstrumentState(),
            driverFactory,
            nodeCollection,
            stateManager,
            pauseManager
        )

    /**
     * pumpChannels here is the same map passed to flowManager in createRun.
     */
    fun physicalSectionCollection(
        flowManager: FlowManager,
        pauseManager: PauseManager,
        nodeCollection: NodeCollection,
        managerCollection: ManagerCollection,
        pumpChannels: Map<Long, Channel>
    ) =
        PhysicalSectionCollection(flowManager, pauseManager, nodeCollection, managerCollection, pumpChannels)


    //Digital Layer

    fun digitalSectionBuilder(
        runStateManager: ComprehensiveStateManager,
        fluidStateManager: FluidStateManager,
        fluidMessageManager: FluidMessageManager,
        instructionDelegator: InstructionDelegator,
        deviceFluidEventManager: DeviceFluidEventManager,
        nodeCollection: NodeCollection
    ) =
        DigitalSectionBuilder(
            runStateManager,
            fluidStateManager,
            fluidMessageManager,
            instructionDelegator,
            deviceFluidEventManager,
            nodeCollection
        )


    //(Almost) Run Layer
    
    fun runInstrument(
        physicalSectionCollection: PhysicalSectionCollection,
        digitalSectionBuilder: DigitalSectionBuilder,
        pauseManager: PauseManager
    ) =
        RunInstrument(
            physicalSectionCollection,
            digitalSectionBuilder,
            pauseManager
        )

    
    //Run Layer

    fun triggerCollection(
        instructionDelegator: InstructionDelegator,
        stateManager: StateManager,
        fluidStateManager: FluidStateManager,
        eventManager: EventManager
    ) =
        TriggerCollection(instructionDelegator, stateManager, fluidStateManager, eventManager)

    /**
     * Wraps stateManager in a fresh RunProcedureStateManager on each call; every other argument
     * passes straight to Run.
     */
    fun run(
        instructionDelegator: InstructionDelegator,
        triggers: TriggerCollection,
        runInstrument: RunInstrument,
        procedures: List<Procedure>,
        stateManager: ComprehensiveStateManager,
        eventManager: EventManager,
        instrumentSessionEndedListener: InstrumentSessionEndedListener
    ) =
        Run(
            instructionDelegator,
            triggers,
            runInstrument,
            procedures,
            RunProcedureStateManager(stateManager),
            eventManager,
            instrumentSessionEndedListener
        )
}
