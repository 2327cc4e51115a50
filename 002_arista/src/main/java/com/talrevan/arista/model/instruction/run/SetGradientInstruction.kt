package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruction to run a gradient through the given [gradientSteps], driven by the volume pumped in the procedure.
 */
class SetGradientInstruction(
    val gradientSteps: List<GradientStep>? = null,
) : Instruction {
    /**
     * Steps are compared in order, each by its own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetGradientInstruction) return false
        if (gradientSteps != other.gradientSteps) return false
        return true
    }

    override fun hashCode(): Int = gradientSteps?.hashCode() ?: 0
}
