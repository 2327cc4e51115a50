/*
 * Turns each device with exactly one state into a node, then wires that node to the tube nodes
 * found at its ports. Bio detectors and pH sensors become sensor nodes tied to their reading type,
 * and every other category becomes a plain device node.
 */
package com.talrevan.arista.run.setup.node

import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.device.node.DeviceNode
import com.talrevan.arista.run.instrument.event.DeviceFluidEventManager
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.connection
import com.talrevan.arista.run.instrument.sensor.SensorNode
import com.talrevan.arista.run.instrument.sensor.bio.BioReading
import com.talrevan.arista.run.instrument.sensor.ph.PhReading

class SingleStateDeviceNodeCollection(devices: List<Device>, tubeNodes: TubeNodeCollection, deviceFluidEventManager: DeviceFluidEventManager, changeHandler: FluidConnectionChangeHandler) {

    /**
     * A device with null states throws here, as does a single-state device with null connections
     * or ports, and either case aborts construction.
     */
    private val deviceNodes = devices.filter { it.states!!.size == 1 }.map {
        if (it.connections!!.size != 1) throw Exception("Single state device should have only one internal connection")

        val node: DeviceNode = when (it.category) {
            DeviceCategory.BIO_DETECTOR -> SensorNode(BioReading::class.java, it, deviceFluidEventManager, changeHandler)
            DeviceCategory.PH_SENSOR -> SensorNode(PhReading::class.java, it, deviceFluidEventManager, changeHandler)
            else -> DeviceNode(it, deviceFluidEventManager, changeHandler)
        }


        // Ports with no matching tube node are dropped, so a node may end up with fewer
        // connections than ports, or with none.
        node.connection = it.ports!!.mapNotNull { port -> tubeNodes.getNode(it.id!!, port.number!!) }

        node
    }

    val nodes: List<DeviceNode>
        get() {
            return deviceNodes
        }
}
