package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruction to remove the run or procedure trigger with the given [name].
 */
class RemoveTriggerInstruction(
    val name: String? = null,
) : Instruction {
    /**
     * Equal by [name] alone, so two instructions without a name are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoveTriggerInstruction) return false
        if (name != other.name) return false
        return true
    }

    /**
     * A null name hashes to 0.
     */
    override fun hashCode(): Int = name?.hashCode() ?: 0
}
