package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * An instruction to hold the gradient, e.g. stay on the current gradient step.
 */
class HoldGradientInstruction : Instruction {
    /**
     * The class has no fields, so all instances are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is HoldGradientInstruction) return false
        return true
    }

    /**
     * All instances share the class hash, as equals requires for a stateless type.
     */
    override fun hashCode(): Int = javaClass.hashCode()
}
