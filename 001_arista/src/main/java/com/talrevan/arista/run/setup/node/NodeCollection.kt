/*
 * Builds every fluid node of the instrument from the device list and configuration. Tubes,
 * temporary devices, single-state devices and multi-state devices are kept in separate collections
 * that share one change handler. Tube nodes are built first because the other three collections
 * look up their connections through them. The four groups are then flattened into one master list,
 * which the two lookups filter by device category or by temporary-device class.
 */
package com.talrevan.arista.run.setup.node

import com.talrevan.arista.model.configuration.InstrumentConfiguration
import com.talrevan.arista.model.configuration.TemporaryDevice
import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.device.node.DeviceNode
import com.talrevan.arista.run.instrument.device.node.TempDeviceNode
import com.talrevan.arista.run.instrument.event.DeviceFluidEventManager
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.state.ComprehensiveStateManager

class NodeCollection(devices: List<Device>, configuration: InstrumentConfiguration, stateManager:ComprehensiveStateManager, deviceFluidEventManager: DeviceFluidEventManager) {

    /**
     * One handler instance is passed to every collection, so all nodes built here report
     * connection changes through the same object.
     */
    val changeHandler = FluidConnectionChangeHandler()

    // create node collections
    val tubeNodes = TubeNodeCollection(devices, configuration, changeHandler)
    val tempDeviceNodes = TempDeviceNodeCollection(configuration, tubeNodes, changeHandler, stateManager)
    val singleStateDeviceNodes = SingleStateDeviceNodeCollection(devices, tubeNodes, deviceFluidEventManager, changeHandler)
    val multiStateDeviceNodes = MultiStateDeviceNodeCollection(devices, tubeNodes, deviceFluidEventManager, changeHandler)


    // create master node list
    val nodes: List<FluidNode> = listOf(tubeNodes.nodes, tempDeviceNodes.nodes, singleStateDeviceNodes.nodes, multiStateDeviceNodes.getNodes()).flatten()

    fun getNodes(category: DeviceCategory): List<DeviceNode> {
        return nodes.filterIsInstance<DeviceNode>().filter { it.device.category == category }
    }

    /**
     * Because isInstance also matches subclasses of clazz, the result is typed as TempDeviceNode
     * rather than T.
     */
    fun <T: TemporaryDevice> getNodes(clazz: Class<T>): List<TempDeviceNode> {
        return nodes.filterIsInstance<TempDeviceNode>().filter { clazz.isInstance(it.device) }
    }
}
