package com.talrevan.arista.run.instrument.determination.label

import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.run.state.RestrictedStateManager
import com.talrevan.arista.transport.message.arista.field.run.LabelOccurrenceCountField

/**
 * Counts the occurrences of each label in the run state, so conditions can read them.
 */
open class LabelStateManager(comprehensiveStateManager: ComprehensiveStateManager) :
    RestrictedStateManager(comprehensiveStateManager) {

    /**
     * Returns the new count; a label never started before counts 1.
     */
    @Synchronized
    open fun incrementLabelCount(field: LabelOccurrenceCountField): Long {
        // An absent count reads as 0. The read and the update sit under one lock, so two starts
        // through this manager never get the same count.
        val count = (comprehensiveStateManager.getState(field) as Long? ?: 0L) + 1
        comprehensiveStateManager.updateState(field, count)
        return count
    }
}
