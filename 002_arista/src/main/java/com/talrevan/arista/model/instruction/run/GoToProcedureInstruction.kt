package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruction to jump to the named procedure in the experiment. This works whether the procedure is before
 * or after the current active procedure.
 */
class GoToProcedureInstruction(
    val name: String? = null,
) : Instruction {
    /**
     * Matches by name only; a null name equals only another null name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoToProcedureInstruction) return false
        if (name != other.name) return false
        return true
    }

    /**
     * A null name hashes to 0, consistent with equals.
     */
    override fun hashCode(): Int = name?.hashCode() ?: 0
}
