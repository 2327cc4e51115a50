/*
 * Builds a manager for each instrument device when the object is constructed: one for the pumps,
 * one for the sample injector, one for every column, inlet and outlet selector, and one for each
 * bio detector or pH sensor node picked. Device ids and nodes come from the node collection by
 * category, and each id fetches its driver from the driver factory. Rotary devices also read their
 * starting state from the instrument state. Every per-device state manager wraps the one shared
 * comprehensive state manager, and rotary managers are made by the rotary manager creator with the
 * shared pause manager. The finished managers are read-only properties, and selectors and sensors
 * are keyed by device id.
 */
package com.talrevan.arista.run.setup.section

import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.device.node.DeviceNode
import com.talrevan.arista.run.instrument.driver.DriverFactory
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.persistence.InstrumentState
import com.talrevan.arista.run.instrument.pumps.PumpsDriver
import com.talrevan.arista.run.instrument.pumps.PumpsManager
import com.talrevan.arista.run.instrument.pumps.RunPumpsStateManager
import com.talrevan.arista.run.instrument.pumps.flow.FlowManager
import com.talrevan.arista.run.instrument.selector.ColumnSelectorManager
import com.talrevan.arista.run.instrument.selector.RotaryManagerCreator
import com.talrevan.arista.run.instrument.selector.RotaryStateManager
import com.talrevan.arista.run.instrument.selector.RotaryValveDriver
import com.talrevan.arista.run.instrument.selector.SampleInjectorManager
import com.talrevan.arista.run.instrument.selector.SelectorManager
import com.talrevan.arista.run.instrument.sensor.SensorDriver
import com.talrevan.arista.run.instrument.sensor.SensorManager
import com.talrevan.arista.run.instrument.sensor.SensorNode
import com.talrevan.arista.run.instrument.sensor.bio.BioDetectorStateManager
import com.talrevan.arista.run.instrument.sensor.bio.BioReading
import com.talrevan.arista.run.instrument.sensor.ph.PhReading
import com.talrevan.arista.run.instrument.sensor.ph.PhSensorStateManager
import com.talrevan.arista.run.instrument.sensor.reading.InterpolatableDataReading
import com.talrevan.arista.run.setup.node.NodeCollection
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.transport.message.arista.field.run.rotary.ColumnSelectorPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.InletSelectorPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.OutletSelectorPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.RotaryPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.SampleInjectorPositionField
import com.talrevan.common.util.atMostOne
import com.talrevan.common.util.only

/**
 * Create and keep track of instrument component managers
 *
 * Uses:
 * 1. Gets all devices from device configuration through [nodeCollection]
 * 2. Gets driver from [driverFactory].
 * 3. Gets initial pump and rotary states from [instrumentState].
 * 4. Passes [stateManager] to the state manager of each device.
 *
 * @property instrumentState Current condition of the instrument.
 * @property driverFactory Driver for each physical device.
 * @property nodeCollection Physical device relevant conditions and connections.
 * @property stateManager State manager shared by the state managers of all devices.
 * @property flowManager Receives the flow volume reported by the pumps.
 * @property pauseManager Passed to the rotary managers.
 * @param rotaryManagerCreator Used to create the rotary manager of the requested type.
 */
class ManagerCollection(
    private val flowManager: FlowManager,
    private val instrumentState: InstrumentState,
    private val driverFactory: DriverFactory,
    private val nodeCollection: NodeCollection,
    private val stateManager: ComprehensiveStateManager,
    private val pauseManager: PauseManager,
    private val rotaryManagerCreator: RotaryManagerCreator = RotaryManagerCreator(),
) {

    /**
     * A single manager serves the pumps, and only the first pump node's device id picks its
     * driver.
     */
    val pumps: PumpsManager

    val sampleInjector: SampleInjectorManager
    /**
     * Each map is keyed by device id and is empty when the configuration has no devices of that
     * category.
     */
    val columnSelectors: Map<Long, ColumnSelectorManager>
    val sourceSelectors: Map<Long, SelectorManager>
    val destinationSelectors: Map<Long, SelectorManager>

    /**
     * Holds zero, one or two entries, at most one from each sensor category.
     */
    val sensorManagers: Map<Long, SensorManager<out InterpolatableDataReading<*>>>

    /**
     * The ids go into a set, so an id seen twice is kept once, and a device with a null id throws
     * at the !!.
     */
    private fun getDeviceIds(deviceCategory: DeviceCategory) =
        nodeCollection.getNodes(deviceCategory).map { it.device.id!! }.toSet()

    /**
     * The reading callback sends each BioReading to the same node the driver was looked up from,
     * so readings reach the node this manager was built for.
     */
    private fun getBioDetectorManager(bioDetectorNode: DeviceNode): SensorManager<BioReading> =
        SensorManager(
            driverFactory.getDriver(bioDetectorNode.device.id!!) as SensorDriver<BioReading>,
            BioDetectorStateManager(stateManager),
            { reading: BioReading -> (bioDetectorNode as SensorNode<BioReading>).registerReading(reading) }
        )

    /**
     * Same shape as the bio detector builder, but for pH readings with a PhSensorStateManager.
     */
    private fun getPhSensorManager(phSensorNode: DeviceNode): SensorManager<PhReading> =
        SensorManager(
            driverFactory.getDriver(phSensorNode.device.id!!) as SensorDriver<PhReading>,
            PhSensorStateManager(stateManager),
            { reading: PhReading -> (phSensorNode as SensorNode<PhReading>).registerReading(reading) }
        )

    /**
     * Inlet and outlet selectors share this builder and differ only in the position field that
     * tags their state updates. The device id must have an entry in instrumentState.rotaryStates,
     * or the !! throws.
     */
    private fun getRotarySelectorManager(deviceId: Long, field: RotaryPositionField): SelectorManager {
        val rotaryState = instrumentState.rotaryStates[deviceId]!!
        return rotaryManagerCreator.getManager<SelectorManager>(
            initialRotaryState = rotaryState,
            driver = driverFactory.getDriver(deviceId) as RotaryValveDriver,
            stateManager = RotaryStateManager(field, stateManager),
            pauseManager = pauseManager,
            positionConnections = nodeCollection.multiStateDeviceNodes.getDeviceStateConnections(deviceId)
        )
    }

    /**
     * Every val above has no initializer, so each must be assigned exactly once here. The with
     * block makes getNodes and multiStateDeviceNodes resolve on nodeCollection.
     */
    init {
        with(nodeCollection) {
            val pumpNodes = getNodes(DeviceCategory.PUMP)
            // The first callback passes each reported segment's volume in millilitres to
            // flowManager.flowVolume, and the second does nothing. first() throws
            // NoSuchElementException when no pump node exists.
            pumps = PumpsManager(
                instrumentState.pumpsState,
                driverFactory.getDriver(pumpNodes.first().device.id!!) as PumpsDriver,
                RunPumpsStateManager(stateManager),
                { flowManager.flowVolume(it.segmentVolumeInMilliliters) },
                { },
            )

            // The injector is built like a column selector, but from the one id that only()
            // returns on the id set, and its state is tagged with SampleInjectorPositionField.
            sampleInjector = getDeviceIds(DeviceCategory.SAMPLE_INJECTOR).only().let { deviceId ->
                rotaryManagerCreator.getManager<SampleInjectorManager>(
                    initialRotaryState = instrumentState.rotaryStates[deviceId]!!,
                    driver = driverFactory.getDriver(deviceId) as RotaryValveDriver,
                    stateManager = RotaryStateManager(SampleInjectorPositionField(deviceId), stateManager),
                    pauseManager = pauseManager,
                    positionConnections = multiStateDeviceNodes.getDeviceStateConnections(deviceId)
                )
            }

            // associateWith maps each column selector id to its new manager, so ids {3, 5} give a
            // map of two entries in the set's iteration order.
            columnSelectors = getDeviceIds(DeviceCategory.COLUMN_SELECTOR).associateWith { deviceId ->
                val rotaryState = instrumentState.rotaryStates[deviceId]!!

                rotaryManagerCreator.getManager<ColumnSelectorManager>(
                    initialRotaryState = rotaryState,
                    driver = driverFactory.getDriver(deviceId) as RotaryValveDriver,
                    stateManager = RotaryStateManager(ColumnSelectorPositionField(deviceId), stateManager),
                    pauseManager = pauseManager,
                    positionConnections = multiStateDeviceNodes.getDeviceStateConnections(deviceId)
                )
            }

            // Source selectors are the INLET_SELECTOR devices, and destination selectors below are
            // the OUTLET_SELECTOR devices.
            sourceSelectors = getDeviceIds(DeviceCategory.INLET_SELECTOR).associateWith { deviceId ->
                getRotarySelectorManager(deviceId, InletSelectorPositionField(deviceId))
            }

            destinationSelectors = getDeviceIds(DeviceCategory.OUTLET_SELECTOR).associateWith { deviceId ->
                getRotarySelectorManager(deviceId, OutletSelectorPositionField(deviceId))
            }

            // Each sensor category gives a nullable id-to-manager pair. Where atMostOne() returns
            // null, the ?.let builds nothing and filterNotNull drops that slot, so a configuration
            // with only a pH sensor of id 9 yields {9 to its pH manager}.
            sensorManagers = listOf(
                getNodes(DeviceCategory.BIO_DETECTOR).atMostOne()?.let { deviceNode ->
                    deviceNode.device.id!! to getBioDetectorManager(deviceNode)
                },
                getNodes(DeviceCategory.PH_SENSOR).atMostOne()?.let { deviceNode ->
                    deviceNode.device.id!! to getPhSensorManager(deviceNode)
                }
            ).filterNotNull().toMap()

        }
    }
}
