/*
 * Wraps an optional Trigger to be registered for a procedure; equality and hashing defer to the
 * Trigger's own equals and hashCode.
 */
package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.trigger.Trigger

/**
 * Register a procedure area trigger
 * [trigger] describes the trigger itself
 */
class CreateProcedureTriggerInstruction(
    val trigger: Trigger? = null,
) : Instruction {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateProcedureTriggerInstruction) return false
        if (trigger != other.trigger) return false
        return true
    }

    /**
     * A null trigger hashes to 0, matching two null triggers being equal.
     */
    override fun hashCode(): Int = trigger?.hashCode() ?: 0
}
