/*
 * Sets up the run-time fluid listeners for one digital section and decides where its
 * DeterminationManager listens. Reading determinationSection first registers a
 * DestinationRoutingManager on every outlet selector. It then builds the manager and attaches it
 * after the last sensor reached from the mixer or pump. When there are no pH or bio detector
 * nodes, it attaches the manager at the first outlet selector reached instead. Each read of the
 * property repeats both steps with new listener objects. The section is null when there are
 * neither sensors nor outlet selectors.
 */
package com.talrevan.arista.run.setup.section

import com.talrevan.arista.run.InstructionDelegator
import com.talrevan.arista.run.instrument.determination.DeterminationManager
import com.talrevan.arista.run.instrument.determination.DeterminationSection
import com.talrevan.arista.run.instrument.determination.destination.DestinationRoutingManager
import com.talrevan.arista.run.instrument.determination.fluid.message.FluidMessageManager
import com.talrevan.arista.run.instrument.determination.fluid.state.FluidStateManager
import com.talrevan.arista.run.instrument.determination.label.LabelStateManager
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.device.node.DeviceNode
import com.talrevan.arista.run.instrument.event.DeviceFluidEventManager
import com.talrevan.arista.run.instrument.fluid.findFirstNode
import com.talrevan.arista.run.setup.node.NodeCollection
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.common.util.atMostOne
import com.talrevan.common.util.only

class DigitalSectionBuilder(
    private val runStateManager: ComprehensiveStateManager,
    private val fluidStateManager: FluidStateManager,
    private val fluidMessageManager: FluidMessageManager,
    private val instructionDelegator: InstructionDelegator,
    private val deviceFluidEventManager: DeviceFluidEventManager,
    private val nodeCollection: NodeCollection
) {

    val determinationSection: DeterminationSection?
        get() {
            setupOutletDestinationRouting()
            return setupDeterminationManager()?.let { DeterminationSection(it) }
        }
    
    /**
     * Each outlet selector gets its own routing manager, registered as a fluids-added listener on
     * the selector's device and on the connection number taken through only().
     */
    private fun setupOutletDestinationRouting() {
        nodeCollection.getNodes(DeviceCategory.OUTLET_SELECTOR).forEach { o ->
            deviceFluidEventManager.registerFluidsAddedListener(
                DestinationRoutingManager(
                    outletSelectorDeviceId = o.device.id!!,
                    instructionDelegator = instructionDelegator
                ),
                o.device.id!!,
                o.device.connections!!.only().number!!
            )
        }
    }

    private fun setupDeterminationManager(): DeterminationManager? {
        val determinationManager = DeterminationManager(
            fluidStateManager,
            LabelStateManager(runStateManager),
            fluidMessageManager
        )

        // find the combination or pump
        val combinationNode = nodeCollection.getNodes(DeviceCategory.MIXER)
            .atMostOne()
            ?: nodeCollection.getNodes(DeviceCategory.PUMP).only()

        // collect the sensor nodes of this digital section
        val sensorNodes = listOf<List<DeviceNode>>(
            nodeCollection.getNodes(DeviceCategory.PH_SENSOR),
            nodeCollection.getNodes(DeviceCategory.BIO_DETECTOR)
        ).flatten().toSet()

        // if sensor nodes are not empty then search for the last sensor node
        if (sensorNodes.isNotEmpty()) {
            var lastSensor: DeviceNode? = null

            // Each output of the combination node is searched as a separate path, and the first
            // path on which a node is found decides lastSensor.
            for (outNode in combinationNode.nodes) {
                // A fresh copy is made per path, so sensors removed while walking one path do not
                // count toward the next.
                val sensors = sensorNodes.toMutableSet()

                lastSensor = findFirstNode(
                    outNode,
                    combinationNode
                ) {
                    if (it in sensors) {
                        sensors.remove(it)
                    }

                    // True only at the node where the last still-missing sensor is seen. For
                    // sensors {pH, bio} on a path pH then bio, it is false at pH and true at bio,
                    // so bio becomes lastSensor.
                    sensors.isEmpty()
                } as DeviceNode?

                if (lastSensor != null) {
                    break
                }
            }

            if (lastSensor == null) {
                throw Exception("Failed to insert determination node after last " +
                        "sensor'.")
            }

            // Listens for fluids removed from the last sensor's device, with no port number given,
            // unlike the outlet routing registration.
            deviceFluidEventManager.registerFluidsRemovedListener(
                determinationManager,
                lastSensor.device.id!!
            )

            return determinationManager
        } else {
            // if sensor nodes are empty then search for the first outlet selector
            // that occurs on any path from the combination node in this digital
            // section
            val outletSelectorNodes =
                nodeCollection.getNodes(DeviceCategory.OUTLET_SELECTOR).toSet()
            var firstOutletSelector: DeviceNode? = null

            if (outletSelectorNodes.isNotEmpty()) {
                for (outNode in combinationNode.nodes) {
                    firstOutletSelector = findFirstNode(
                        outNode,
                        combinationNode
                    ) {
                        // Here the search stops at the first outlet selector reached on the path.
                        return@findFirstNode it in outletSelectorNodes
                    } as DeviceNode?

                    if (firstOutletSelector != null) {
                        break
                    }
                }

                if (firstOutletSelector == null) {
                    throw Exception("Failed to insert determination node before " +
                            "first outlet selector's input tube'.")
                }

                // Listens for fluids added to that selector, so without sensors the manager reacts
                // to fluid arriving at the selector.
                deviceFluidEventManager.registerFluidsAddedListener(
                    determinationManager,
                    firstOutletSelector.device.id!!
                )

                return determinationManager
            }
        }

        // Reached only when there are no sensors and no outlet selectors. The manager built above
        // is then left unregistered.
        return null
    }
}
