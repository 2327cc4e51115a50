package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.trigger.Trigger

/**
 * An instruction from a client to create a trigger to be registered by the system
 * [trigger] describes the trigger itself
 */
class CreateRunTriggerInstruction(
    val trigger: Trigger? = null,
) : Instruction {
    /**
     * Equality is delegated to the Trigger's own equals, so two instructions match exactly when
     * their triggers do.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreateRunTriggerInstruction) return false
        if (trigger != other.trigger) return false
        return true
    }

    /**
     * Relies on Trigger.hashCode agreeing with Trigger.equals; a null trigger hashes to 0.
     */
    override fun hashCode(): Int = trigger?.hashCode() ?: 0
}
