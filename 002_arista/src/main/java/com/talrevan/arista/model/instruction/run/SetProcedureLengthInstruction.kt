package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruction to end the current procedure once [procedureLengthMilliliters] have been pumped in it.
 */
class SetProcedureLengthInstruction(
    val procedureLengthMilliliters: Double? = null,
) : Instruction {
    /**
     * Equal when both lengths are equal or both are null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetProcedureLengthInstruction) return false
        if (procedureLengthMilliliters != other.procedureLengthMilliliters) return false
        return true
    }

    override fun hashCode(): Int = procedureLengthMilliliters?.hashCode() ?: 0
}
