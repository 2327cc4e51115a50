/*
 * Builds fluid-graph nodes for devices that have more than one state. For each such device it
 * creates one internal node per connection. Then, for each state position, it maps every internal
 * node to the fluid nodes its ports reach in that state: the tube node on the port, an injection
 * node on injection ports, and the internal node that claimed the same port first. Devices with
 * fewer than two states are left out of both maps.
 */
package com.talrevan.arista.run.setup.node

import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.config.FlowDirection
import com.talrevan.arista.run.instrument.device.node.InternalDeviceNode
import com.talrevan.arista.run.instrument.event.DeviceFluidEventManager
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.fluid.InjectionNode

class MultiStateDeviceNodeCollection(
    devices: List<Device>,
    tubeNodes: TubeNodeCollection,
    deviceFluidEventManager: DeviceFluidEventManager,
    changeHandler: FluidConnectionChangeHandler,
) {
    /**
     * This map and the one below apply the same state-count filter, so they hold the same device
     * ids.
     */
    private val deviceInternalNodes: Map<Long, List<InternalDeviceNode>> = devices
        .filter { it.states!!.size > 1 }
        .associate { device -> device.id!! to device.connections!!.map { connection ->
            InternalDeviceNode(
                connection,
                device,
                deviceFluidEventManager,
                changeHandler
            )
        } }
    private val deviceStateConnections: Map<Long, Map<Long, Map<InternalDeviceNode, List<FluidNode>>>> = devices
        .filter { it.states!!.size > 1 }
        .associate { device ->
            val internalNodes = deviceInternalNodes[device.id!!]!!
            // A device may only have 1 injection node for each injection port
            val injectionNodes = device.ports!!.filter { it.flowDirection == FlowDirection.INJECTION }.associate { port ->
                port.number!! to InjectionNode(changeHandler)
            }

            // The injection nodes built above are shared by every state of the device, while
            // statePorts starts empty for each state.
            device.id!! to device.states!!.associate { state ->
                // A device may only have one connection for each port
                val statePorts = mutableMapOf<Long, InternalDeviceNode>()
                // firstOrNull followed by !! requires each state to list port entries for every
                // connection of the device.
                state.position!! to internalNodes.associateWith { internalNode ->
                    state.stateConnectionsPorts!!.firstOrNull { it.connection == internalNode.connection.number }!!.let {
                        // Within one state the first internal node on a port claims it. For
                        // example, if connections A and B both use port 2, A gets only tube and
                        // injection nodes, while B also gets A, which links connections that share
                        // a port.
                        it.ports!!.flatMap { port ->
                            val internalDeviceNode = if(statePorts.containsKey(port)) {
                                statePorts[port]
                            } else {
                                statePorts[port] = internalNode
                                null
                            }

                            // listOfNotNull drops whichever of the three neighbours is absent for
                            // this port.
                            listOfNotNull(
                                tubeNodes.getNode(device.id!!, port),
                                internalDeviceNode,
                                injectionNodes[port]
                            )
                        }
                    }
                }
            }
        }

    fun getNodes(): List<InternalDeviceNode> = deviceInternalNodes.values.flatten()

    fun getDeviceIds(): Set<Long> {
        return deviceStateConnections.keys
    }

    fun getDeviceStateConnections(deviceId: Long): Map<Long, Map<InternalDeviceNode, List<FluidNode>>> {
        // The !! throws for an id that getDeviceIds does not return.
        return deviceStateConnections[deviceId]!!
    }

}
