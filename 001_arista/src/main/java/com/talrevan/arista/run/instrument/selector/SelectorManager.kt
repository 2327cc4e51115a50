/*
 * A connected rotary valve that also carries a set of fluid nodes and a stateSelections map from
 * one id to another.
 */
package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.run.instrument.device.node.InternalDeviceNode
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.persistence.RotaryState

class SelectorManager(
    initialRotaryState: RotaryState,
    driver: RotaryValveDriver,
    stateManager: RotaryStateManager,
    pauseManager: PauseManager,
    positionConnections: Map<Long, Map<InternalDeviceNode, List<FluidNode>>>,
    private val nodes: Set<FluidNode>,
    val stateSelections: Map<Long, Long>
): ConnectedRotaryManager(initialRotaryState, driver, stateManager, pauseManager, positionConnections) {

    /**
     * Exposes the constructor's node set read-only under a public name.
     */
    val allNodes: Set<FluidNode>
        get() = nodes
}
