package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * An instruction to stop the gradient and return control to the pumps.
 */
class ReleaseGradientInstruction : Instruction {
    /**
     * The class has no fields, so all instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ReleaseGradientInstruction) return false
        return true
    }

    /**
     * All instances share the class hash, as equals requires for a stateless type.
     */
    override fun hashCode(): Int = javaClass.hashCode()
}
