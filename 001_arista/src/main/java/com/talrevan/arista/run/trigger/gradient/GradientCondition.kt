/*
 * Holds the gradient steps and the current percent B, which starts from the first step's value.
 * The gradient handler overwrites percentB as the gradient advances, and the trigger reads it.
 */
package com.talrevan.arista.run.trigger.gradient

import com.talrevan.arista.model.condition.Condition
import com.talrevan.arista.model.instruction.run.GradientStep
import java.math.BigDecimal

class GradientCondition(val gradientSteps: List<GradientStep>) : Condition {
    var percentB: BigDecimal

    init {
        percentB = BigDecimal(gradientSteps.first().percentB!!.toString())

        if (gradientSteps.any { it.percentB == null || it.stepLengthMilliliters == null }) throw Exception("All gradient steps need a percent b and step length!")
    }
}
