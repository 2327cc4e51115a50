package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.run.instrument.device.node.InternalDeviceNode
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.persistence.RotaryState

/**
 * A rotary valve whose internal connections follow its position: at each position every internal
 * node is connected to the nodes [positionConnections] lists for it.
 */
abstract class ConnectedRotaryManager(
    initialRotaryState: RotaryState,
    driver: RotaryValveDriver,
    stateManager: RotaryStateManager,
    pauseManager: PauseManager,
    positionConnections: Map<Long, Map<InternalDeviceNode, List<FluidNode>>>
) {
    // Internal nodes are connected in map order, as a node lists only the internal nodes before
    // it that share a port with it and the connection works both ways.
    private val rotaryValveManager = RotaryValveManager(
        initialRotaryState, driver, stateManager, pauseManager
    ) { position ->
        positionConnections[position]!!.forEach { (internalNode, nodes) ->
            internalNode.setConnection(nodes)
        }
    }

    /**
     * The turn applies the connections through the callback above, whose !! throws for a position
     * missing from positionConnections.
     */
    fun setPosition(position: Long) = rotaryValveManager.setPosition(position)
}
