package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruction to remove every run trigger whose name is not in [exclude].
 */
class RemoveAllRunTriggersInstruction(
    val exclude: List<String>? = null,
) : Instruction {
    /**
     * Equal by [exclude] alone; a null list equals only null, not an empty list.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RemoveAllRunTriggersInstruction) return false
        if (exclude != other.exclude) return false
        return true
    }

    /**
     * A null list hashes to 0, consistent with equals.
     */
    override fun hashCode(): Int = exclude?.hashCode() ?: 0
}
