/*
 * A system trigger named Gradient whose condition is a GradientCondition over the given steps and
 * whose instruction sets percent B to that condition's current value.
 */
package com.talrevan.arista.run.trigger.gradient

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.instruction.SetPercentBInstruction
import com.talrevan.arista.model.instruction.run.GradientStep
import com.talrevan.arista.run.trigger.SystemTrigger

class GradientTrigger(
    gradientSteps: List<GradientStep>
) : SystemTrigger("Gradient") {
    private val gradientCondition = GradientCondition(gradientSteps)
    override val condition get() = gradientCondition
    /**
     * Built on each read, so it carries whatever percentB the handler last wrote.
     */
    override val instructions: List<Instruction> get() = listOf(SetPercentBInstruction(gradientCondition.percentB.toDouble()))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GradientTrigger) return false
        // Equality depends only on the steps, not on the current percent B.
        if (gradientCondition.gradientSteps != other.gradientCondition.gradientSteps) return false
        return true
    }

    override fun hashCode(): Int {
        var result = super.hashCode()
        result = 31 * result + gradientCondition.gradientSteps.hashCode()
        return result
    }
}
