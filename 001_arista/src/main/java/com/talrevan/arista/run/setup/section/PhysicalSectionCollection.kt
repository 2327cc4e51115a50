/*
 * Builds the run's physical sections from the configured device nodes and their managers: a pumps
 * section registered with the pause manager, one selector section per pump channel, a column
 * section and a destination section. Each selector section maps a selectable id (a source, column
 * or destination) to the valve positions that route to it. Where one selector's state leads to
 * another selector, the two are chained into a single list. Each pump channel gets only the
 * selectors found by walking the fluid path from that pump. All sections are built during
 * construction, in declaration order, and a configuration that breaks these rules throws there.
 */
package com.talrevan.arista.run.setup.section

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.configuration.Column
import com.talrevan.arista.model.configuration.Destination
import com.talrevan.arista.model.configuration.Source
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.device.node.DeviceNode
import com.talrevan.arista.run.instrument.fluid.iterateNodesWithProvider
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.pumps.PumpsSection
import com.talrevan.arista.run.instrument.pumps.flow.FlowManager
import com.talrevan.arista.run.instrument.selector.ColumnSection
import com.talrevan.arista.run.instrument.selector.ColumnSelectorManager
import com.talrevan.arista.run.instrument.selector.ColumnSelectorPosition
import com.talrevan.arista.run.instrument.selector.DevicePosition
import com.talrevan.arista.run.instrument.selector.SelectorManager
import com.talrevan.arista.run.instrument.selector.SelectorSection
import com.talrevan.arista.run.setup.node.NodeCollection

class PhysicalSectionCollection(
    flowManager: FlowManager,
    private val pauseManager: PauseManager,
    private val nodeCollection: NodeCollection,
    private val managerCollection: ManagerCollection,
    private val pumpChannels: Map<Long, Channel>,
) {
    /**
     * The value stored is the one returned by registerPausable, so the section is known to the
     * pause manager from construction on.
     */
    val pumpsSection: PumpsSection =
        pauseManager.registerPausable(
            PumpsSection(
                flowManager,
                pauseManager,
                managerCollection.pumps,
                managerCollection.sampleInjector,
                managerCollection.sensorManagers.values.toList(),
            )
        )

    val channelSections: Map<Channel, SelectorSection> = run {
        val managers = managerCollection.sourceSelectors
        nodeCollection.getNodes(DeviceCategory.PUMP).associate { pumpNode ->
            val channel = pumpChannels[pumpNode.device.id!!]!!
            val selectorIds = getSelectorIdsOnPumpChannel(pumpNode, managers)
            val selectorMap = selectorIds.associateWith { managers[it]!! }
            // Each channel keeps only the selectors on its pump's path, but any Source node id
            // counts as a valid final target.
            channel to getSelectorSection(
                selectorMap,
                nodeCollection.getNodes(Source::class.java).map { it.device.id!! }.toSet(),
            )
        }
    }

    val columnSection: ColumnSection = run {
        val managers = managerCollection.columnSelectors
        val columnIds = nodeCollection.getNodes(Column::class.java).map { it.device.id!! }.toSet()
        val selectionIdToPositions = mutableMapOf<Long, MutableList<ColumnSelectorPosition>>()
        val deviceSelectables = mutableMapOf<Long, MutableList<Long>>()
        managers.forEach { (deviceId, manager) ->
            val stateSelections = manager.stateSelections
            val forwardStates = manager.forwardStates.toSet()
            val reverseStates = manager.reverseStates.toSet()
            // Groups the state-to-selectable entries by selectable, so each selectable id gets
            // every state that selects it. Among those states there must be one forward state and
            // one reverse state, or the !! below throws.
            val stateSelectionsWithCorrespondingStates = stateSelections.entries
                .groupBy { it.value }
            stateSelectionsWithCorrespondingStates.forEach { (selectableId, entries) ->
                val standardPosition = entries.firstOrNull { forwardStates.contains(it.key) }!!.key
                val reversePosition = entries.firstOrNull { reverseStates.contains(it.key) }!!.key
                selectionIdToPositions[selectableId] = mutableListOf(ColumnSelectorPosition(
                    deviceId,
                    standardPosition,
                    reversePosition
                ))
                deviceSelectables.getOrPut(deviceId) { mutableListOf() }.add(selectableId)
            }
        }
        // This is the same chain folding as getSelectorSection, over a snapshot of the keys
        // because entries are removed in the loop. The difference is that the upstream selector's
        // standard state is copied into both the standard and the reverse slot, so that valve
        // keeps its standard setting in either flow direction.
        selectionIdToPositions.keys.toList().forEach { selectable ->
            if (managers.containsKey(selectable)) {
                val positions = selectionIdToPositions.remove(selectable)!!
                positions.forEach { columnPosition ->
                    deviceSelectables[selectable]!!.forEach {
                        selectionIdToPositions[it]!!.add(
                            0,
                            ColumnSelectorPosition(
                                columnPosition.deviceId,
                                columnPosition.standardPosition,
                                columnPosition.standardPosition,
                            )
                        )
                    }
                }
            } else if (!columnIds.contains(selectable)) {
                throw Exception("Invalid selectable for column selector.")
            }
        }
        ColumnSection(pauseManager, managers, selectionIdToPositions)
    }

    /**
     * Destination selectors may target only Destination node ids or other destination selectors.
     */
    val destinationSection: SelectorSection = run {
        val managers = managerCollection.destinationSelectors
        getSelectorSection(
            managers,
            nodeCollection.getNodes(Destination::class.java).map { it.device.id!! }.toSet(),
        )
    }

    /**
     * Maps each selectable id to the list of DevicePositions that route to it. Example: selector
     * A's state 1 selects selector B, and B's state 2 selects source X. The first pass gives {B:
     * [A/1], X: [B/2]}. Then B's entry is removed and A/1 is prepended to X, leaving X: [A/1,
     * B/2]. Any id that is neither a selector in managers nor in selectableIds throws.
     */
    private fun getSelectorSection(
        managers: Map<Long, SelectorManager>,
        selectableIds: Set<Long>,
    ): SelectorSection {
        val selectionIdToPositions = mutableMapOf<Long, MutableList<DevicePosition>>()
        val deviceSelectables = mutableMapOf<Long, MutableList<Long>>()
        managers.forEach { (deviceId, manager) ->
            manager.stateSelections.forEach {
                selectionIdToPositions[it.value] =
                    mutableListOf(DevicePosition(deviceId, it.key))
                deviceSelectables.getOrPut(deviceId) { mutableListOf() }.add(it.value)
            }
        }
        // Iterates over a copy of the keys, since the loop removes entries from the map.
        selectionIdToPositions.keys.toList().forEach { selectable ->
            if (managers.containsKey(selectable)) {
                val positions = selectionIdToPositions.remove(selectable)!!
                positions.forEach { position ->
                    deviceSelectables[selectable]!!.forEach {
                        selectionIdToPositions[it]!!.add(0, position)
                    }
                }
            } else if (!selectableIds.contains(selectable)) {
                throw Exception("Invalid selectable id $selectable for selector.")
            }
        }
        return SelectorSection(pauseManager, managers, selectionIdToPositions)
    }

    /**
     * Returns the ids of the selectors reached on the fluid path from pumpNode, in the order they
     * are first reached.
     */
    private fun getSelectorIdsOnPumpChannel(
        pumpNode: DeviceNode,
        selectorManagers: Map<Long, SelectorManager>,
    ): List<Long> {
        val wrongDirectionNodes = nodeCollection
            .getNodes(DeviceCategory.MIXER)
            .toSet()
        val selectorNodes = selectorManagers
            .mapValues { it.value.allNodes }
            .toMutableMap()
        val foundSelectors = mutableListOf<Long>()

        // Walk the fluid path from the pump, recording each selector in the order it is reached
        pumpNode.iterateNodesWithProvider(wrongDirectionNodes) { node ->
            val selectorId = selectorNodes.keys.firstOrNull {
                selectorNodes[it]!!.contains(node)
            }
            if (selectorId != null) {
                foundSelectors.add(selectorId)
                // Removing the selector records it only once. Its other nodes are handed back to
                // iterateNodesWithProvider as the nodes provided for this node, while a node that
                // is not part of a selector provides none.
                selectorNodes.remove(selectorId)!!.filter { it != node }
            } else {
                emptyList()
            }
        }

        return foundSelectors
    }
}
