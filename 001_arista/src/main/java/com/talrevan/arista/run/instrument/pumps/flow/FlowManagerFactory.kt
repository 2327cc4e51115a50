package com.talrevan.arista.run.instrument.pumps.flow

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.device.config.FlowDirection
import com.talrevan.arista.run.instrument.device.node.DeviceNode
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.setup.node.NodeCollection
import com.talrevan.arista.run.state.StateManager
import com.talrevan.common.util.atMostOne
import com.talrevan.common.util.only

/**
 * Builds the [FlowManager] of an instrument: fluid is joined at the mixer, or at the only pump
 * when there is no mixer, and leaves it through its outlet ports.
 */
open class FlowManagerFactory {

    /**
     * [pumpChannels] gives the channel of each pump by device id; every pump needs one.
     */
    open fun getFlowManager(
        stateManager: StateManager,
        nodeCollection: NodeCollection,
        pumpChannels: Map<Long, Channel>
    ): FlowManager {
        val pumpNodes = nodeCollection.getNodes(DeviceCategory.PUMP)
        // With no mixer, the pump itself is the start node.
        val startNode = nodeCollection.getNodes(DeviceCategory.MIXER).atMostOne() ?: pumpNodes.only()

        // Fluid must not flow back into the tubes on the start node's inlet ports. The tubes on
        // the pumps' outlet ports count toward the pressure limit. Ports without a tube are
        // skipped.
        return FlowManager(
            stateManager,
            pumpNodes.associateBy {
                // A pump without an id, or with no channel in pumpChannels, stops the build.
                pumpChannels[it.device.id!!] ?: throw Exception("Pump ${it.device.id} has no channel.")
            },
            startNode,
            getPortNodes(nodeCollection, startNode, FlowDirection.IN),
            pumpNodes.flatMap { getPortNodes(nodeCollection, it, FlowDirection.OUT) }.toSet(),
            nodeCollection.changeHandler
        )
    }

    /**
     * The tube nodes attached to the ports of [node]'s device that have [flowDirection].
     */
    private fun getPortNodes(nodeCollection: NodeCollection, node: DeviceNode, flowDirection: FlowDirection): Set<FluidNode> =
        node.device.ports!!
            .filter { it.flowDirection == flowDirection }
            .mapNotNull { nodeCollection.tubeNodes.getNode(node.device.id!!, it.number!!) }
            .toSet()
}
