package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruction to put the given columns in line, each in standard or reverse direction.
 */
class SetColumnsInstruction(
    val columns: List<ColumnSelection>? = null,
) : Instruction {
    /**
     * List equality, so the same columns in another order are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetColumnsInstruction) return false
        if (columns != other.columns) return false
        return true
    }

    override fun hashCode(): Int = columns?.hashCode() ?: 0
}
