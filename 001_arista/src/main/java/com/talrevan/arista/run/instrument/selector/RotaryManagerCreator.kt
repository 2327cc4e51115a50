/*
 * Builds rotary valve managers from a map of each valve position to its internal ports and the
 * fluid nodes each port connects to. getManager picks a builder by the requested manager class and
 * casts the result back to that type. Each builder derives extra data from positionConnections
 * before calling its manager's constructor: one InjectionNode for a sample injector, or a
 * position-to-device-id map for a column or plain selector. The initial state, driver, state
 * manager and pause manager pass through unchanged.
 */
package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.run.instrument.device.node.DeviceNode
import com.talrevan.arista.run.instrument.device.node.InternalDeviceNode
import com.talrevan.arista.run.instrument.device.node.TempDeviceNode
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.fluid.InjectionNode
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.persistence.RotaryState
import com.talrevan.common.util.only

class RotaryManagerCreator {

    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : ConnectedRotaryManager> getManager(
        initialRotaryState: RotaryState,
        driver: RotaryValveDriver,
        stateManager: RotaryStateManager,
        pauseManager: PauseManager,
        positionConnections: Map<Long, Map<InternalDeviceNode, List<FluidNode>>>
    ): T {
        // Branches compare class objects by equality, so a subclass of a listed manager falls to
        // the else branch; the unchecked cast holds only because each branch returns the type it
        // matched.
        return when (T::class.java) {
            SampleInjectorManager::class.java -> getSampleInjectorManager(
                initialRotaryState, driver, stateManager, pauseManager, positionConnections
            )

            ColumnSelectorManager::class.java -> getColumnSelectorManager(
                initialRotaryState, driver, stateManager, pauseManager, positionConnections
            )

            SelectorManager::class.java -> getSelectorManager(
                initialRotaryState, driver, stateManager, pauseManager, positionConnections
            )

            else -> throw Exception("Unknown rotary manager type ${T::class.java.simpleName}")
        } as T
    }

    /**
     * Gathers every fluid node at every position and port, removes duplicates, keeps the
     * InjectionNodes and reduces them with only() to the one node handed to the manager.
     */
    fun getSampleInjectorManager(
        initialRotaryState: RotaryState,
        driver: RotaryValveDriver,
        stateManager: RotaryStateManager,
        pauseManager: PauseManager,
        positionConnections: Map<Long, Map<InternalDeviceNode, List<FluidNode>>>
    ) = SampleInjectorManager(
        initialRotaryState, driver, stateManager, pauseManager, positionConnections,
        positionConnections.values.flatMap { it.values }.flatten().toSet()
            .filterIsInstance<InjectionNode>().only()
    )

    fun getColumnSelectorManager(
        initialRotaryState: RotaryState,
        driver: RotaryValveDriver,
        stateManager: RotaryStateManager,
        pauseManager: PauseManager,
        positionConnections: Map<Long, Map<InternalDeviceNode, List<FluidNode>>>
    ): ColumnSelectorManager {
        // Sorting makes positions.first() the lowest position; an empty map makes first() throw
        // NoSuchElementException.
        val positions = positionConnections.keys.sorted()
        // Nodes connected at the lowest position that are not internal ports of the valve
        val firstInitialStateNodes =
            positionConnections[positions.first()]!!.values.flatten().filter { it !in positionConnections[positions.first()]!!.keys }.toSet()
        // Each position after the lowest is checked. Tubes already connected at the lowest
        // position are skipped, so only newly connected tubes count. For example, if position 1
        // connects A and B and position 3 connects A and C, only C is examined for position 3.
        val positionSelections: Map<Long, Long?> = positions.subList(1, positions.size)
            .map { position ->
                val activeTubes =
                    positionConnections[position]!!.values.flatten().filter { it !in firstInitialStateNodes }
                // If none of these tubes has attached nodes, the position selects nothing and maps
                // to null.
                val activeSelectables = activeTubes.flatMap { it.nodes }.distinct()
                if (activeSelectables.isEmpty()) {
                    position to null
                } else {
                    // only() reduces the candidates to one selectable node, whose device id
                    // becomes this position's selection.
                    val selectable = activeSelectables.only()
                    // Only exact node classes are accepted here, not subclasses
                    when (selectable::class) {
                        DeviceNode::class -> position to (selectable as DeviceNode).device.id!!
                        TempDeviceNode::class -> position to (selectable as TempDeviceNode).device.id!!
                        else -> throw Exception("Unsupported selectable node for column selector")
                    }
                }
            }.toMap()
        // Null selections are dropped, so positions that select nothing are absent from the map,
        // while positions still lists every position, including the lowest.
        return ColumnSelectorManager(
            initialRotaryState, driver, stateManager, pauseManager, positionConnections, positions,
            positionSelections.filterValues { it != null }.mapValues { it.value!! }
        )
    }

    fun getSelectorManager(
        initialRotaryState: RotaryState,
        driver: RotaryValveDriver,
        stateManager: RotaryStateManager,
        pauseManager: PauseManager,
        positionConnections: Map<Long, Map<InternalDeviceNode, List<FluidNode>>>
    ): SelectorManager {
        // Every fluid node connected at any position through any port, without duplicates.
        val selectableNodes = positionConnections.values.flatMap { it.values.flatten() }.toSet()
        // For each node, the positions in which it is connected
        val selectablePositions: Map<FluidNode, List<Long>> = selectableNodes.map { selectableNode ->
            selectableNode to positionConnections.filter { connectionEntry ->
                val activeTubes = connectionEntry.value.values.flatten().toSet()
                activeTubes.contains(selectableNode)
            }.keys.toList()
        }.toMap()
        // A node yields a selection only if it connects at exactly one position and has attached
        // nodes. A tube connected at positions 2 and 5 is skipped; one connected only at 4 whose
        // single node is a DeviceNode maps 4 to that device's id.
        val positionSelections: Map<Long, Long> = selectablePositions
            .filter { it.value.size == 1 && it.key.nodes.isNotEmpty() }
            .map {
                val selectable = it.key.nodes.only()
                val position = it.value.only()
                // Unlike the column selector's exact-class match, these is-checks also accept
                // subclasses. If two nodes resolve to the same position, toMap keeps the later
                // pair.
                when (selectable) {
                    is DeviceNode -> position to selectable.device.id!!
                    is TempDeviceNode -> position to selectable.device.id!!
                    else -> throw Exception("Unsupported selectable node for selector")
                }
            }.toMap()
        // The manager receives every connected node together with the position-to-device-id
        // selections.
        return SelectorManager(
            initialRotaryState, driver, stateManager, pauseManager, positionConnections, selectableNodes, positionSelections
        )
    }
}
