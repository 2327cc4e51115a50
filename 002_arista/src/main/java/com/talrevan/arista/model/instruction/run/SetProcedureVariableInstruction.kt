/*
 * Pairs a procedure variable name with a value of any type, compared by value.
 */
package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruction to set the procedure variable [name] to [value].
 */
class SetProcedureVariableInstruction(
    val name: String? = null,
    val value: Any? = null,
) : Instruction {
    /**
     * value uses its own equals, so a Double 3.0 and an Int 3 are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetProcedureVariableInstruction) return false
        if (name != other.name) return false
        if (value != other.value) return false
        return true
    }

    /**
     * A null name or value counts as 0, and the result is 31 times the name hash plus the value
     * hash.
     */
    override fun hashCode(): Int {
        var result = name?.hashCode() ?: 0
        result = 31 * result + (value?.hashCode() ?: 0)
        return result
    }
}
