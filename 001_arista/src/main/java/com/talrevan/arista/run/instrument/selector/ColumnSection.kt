package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.model.instruction.run.ColumnSelection
import com.talrevan.arista.run.instrument.pause.PauseManager

/**
 * Puts columns in line through the column selectors.
 *
 * @param selectionIdToPositions For each column id, the selector positions that lead to it,
 * upstream selector first.
 */
class ColumnSection(
    private val pauseManager: PauseManager,
    private val managers: Map<Long, ColumnSelectorManager>,
    private val selectionIdToPositions: Map<Long, List<ColumnSelectorPosition>>
) {

    /**
     * Puts exactly the given columns in line, each forward or reversed; selectors that lead to none
     * of them go to their lowest position, which selects no column.
     */
    fun setSelections(columns: List<ColumnSelection>) {
        // Each column gives one device position for every selector on its route, forward or
        // reversed.
        val devicePositions = columns.flatMap { column ->
            selectionIdToPositions[column.columnId!!]?.map {
                DevicePosition(it.deviceId, if (column.reverse) it.reversePosition else it.standardPosition)
            } ?: throw Exception("No column selector leads to column ${column.columnId}.")
        }
        // Two columns may share a selector only when they need the same position of it.
        devicePositions.groupBy { it.deviceId }.forEach { (deviceId, positions) ->
            if (positions.map { it.position }.distinct().size > 1) {
                throw Exception("The selected columns need several positions of column selector $deviceId.")
            }
        }

        // The checks above run first, so a selection that cannot be made throws before anything
        // pauses or turns.
        pauseManager.whilePaused {
            // Unused selectors go to their lowest position first; the used ones are then turned to
            // theirs, all within one pause.
            managers.filterKeys { deviceId -> devicePositions.none { it.deviceId == deviceId } }
                .forEach { (_, manager) -> manager.setPosition(manager.lowestPosition) }
            devicePositions.forEach { managers[it.deviceId]!!.setPosition(it.position) }
        }
    }
}
