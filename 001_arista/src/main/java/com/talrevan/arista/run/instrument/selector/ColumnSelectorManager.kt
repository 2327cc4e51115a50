package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.run.instrument.device.config.FlowDirection
import com.talrevan.arista.run.instrument.device.node.InternalDeviceNode
import com.talrevan.arista.run.instrument.device.node.TubeNode
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.persistence.RotaryState

/**
 * Rotary valve that puts one column in line per position, in either direction.
 *
 * @param positions The valve's positions, lowest first.
 * @property stateSelections The column each position selects, keyed by position.
 */
class ColumnSelectorManager(
    initialRotaryState: RotaryState,
    driver: RotaryValveDriver,
    stateManager: RotaryStateManager,
    pauseManager: PauseManager,
    positionConnections: Map<Long, Map<InternalDeviceNode, List<FluidNode>>>,
    positions: List<Long>,
    val stateSelections: Map<Long, Long>
) : ConnectedRotaryManager(initialRotaryState, driver, stateManager, pauseManager, positionConnections) {

    /**
     * Positions in which fluid from the valve's inlet enters the selected column through its port 1.
     */
    val forwardStates: List<Long>

    /**
     * Positions in which fluid from the valve's inlet enters the selected column through its port 2.
     */
    val reverseStates: List<Long>

    /**
     * The baseline position, which selects no column.
     */
    val lowestPosition = positions.first()

    /**
     * A position whose inlet does not reach its column gets null and lands in neither list, as
     * does any position missing from stateSelections.
     */
    init {
        val entryPorts = stateSelections.mapValues { (position, columnId) ->
            getColumnEntryPort(positionConnections[position]!!, columnId)
        }
        // Filtering positions, not the map keys, keeps both lists in position order, lowest first.
        forwardStates = positions.filter { entryPorts[it] == 1L }
        reverseStates = positions.filter { entryPorts[it] == 2L }
    }

    /**
     * The column port reached from the valve's inlet (a port flowing IN) through the internal
     * nodes joined at one position, or null when the inlet does not lead to the column.
     */
    private fun getColumnEntryPort(connections: Map<InternalDeviceNode, List<FluidNode>>, columnId: Long): Long? {
        // Every key belongs to this one valve, so the first key's device stands for all of them;
        // an empty map throws here.
        val device = connections.keys.first().device
        val inletPorts = device.ports!!.filter { it.flowDirection == FlowDirection.IN }.map { it.number!! }.toSet()

        // Internal nodes sharing a port list each other, so fluid passes between them.
        val joinedNodes = connections.keys.associateWith { mutableSetOf(it) }
        // Only this valve's internal nodes are joined; tubes in the lists are looked up per group
        // below.
        connections.forEach { (node, nodes) ->
            nodes.filterIsInstance<InternalDeviceNode>().filter { it in joinedNodes }.forEach {
                joinedNodes[node]!!.add(it)
                joinedNodes[it]!!.add(node)
            }
        }

        // Every node's group is tried in map order; the first group that links the inlet to the
        // column gives the port.
        return connections.keys.firstNotNullOfOrNull { node ->
            val tubes = reachableNodes(node, joinedNodes).flatMap { connections[it]!! }.filterIsInstance<TubeNode>()
            // A tube is on the inlet side when it does not touch the column and meets this valve
            // at an inlet port.
            val isInletPath = tubes.any {
                it.portAt(columnId) == null && it.portAt(device.id!!) in inletPorts
            }
            // This is the column port number that the init block compares with 1 for forward and 2
            // for reversed.
            if (isInletPath) tubes.firstNotNullOfOrNull { it.portAt(columnId) } else null
        }
    }

    private fun reachableNodes(
        start: InternalDeviceNode,
        joinedNodes: Map<InternalDeviceNode, Set<InternalDeviceNode>>
    ): Set<InternalDeviceNode> {
        val reached = mutableSetOf(start)
        var next = listOf(start)
        while (next.isNotEmpty()) {
            // filter keeps only nodes added for the first time, so each node is expanded once and
            // the loop ends even on cycles.
            next = next.flatMap { joinedNodes[it]!! }.filter { reached.add(it) }
        }
        return reached
    }

    /**
     * The port number this tube joins on the given device, or null if it does not reach it.
     */
    private fun TubeNode.portAt(deviceId: Long): Long? = when (deviceId) {
        // A tube with this device at both ends gives its input port.
        tube.inputDeviceId -> tube.inputPortNumber
        tube.outputDeviceId -> tube.outputPortNumber
        else -> null
    }
}
