/*
 * Turns pumped volume into a target percent B along piecewise gradient steps, signalling only when
 * that target changes. Volume pumped while the hold flag is set is subtracted, so holding freezes
 * progress along the gradient. The new value is written back into the shared GradientCondition.
 */
package com.talrevan.arista.run.trigger.gradient

import com.talrevan.arista.model.instruction.run.GradientStep
import com.talrevan.arista.run.instrument.sensor.reading.interpolate
import com.talrevan.arista.run.trigger.condition.ConditionHandler
import com.talrevan.arista.transport.message.arista.field.Field
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureHoldGradientField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureVolumePumpedField
import java.math.BigDecimal
import java.math.MathContext

class GradientConditionHandler(private val condition: GradientCondition) : ConditionHandler {

    /**
     * Total volume to subtract, covering every hold so far.
     */
    private var heldVolume = BigDecimal.ZERO
    /**
     * Raw volume at the latest held evaluation; null when not in a hold.
     */
    private var lastHeldVolume: BigDecimal? = null
    /**
     * Effective, hold-adjusted volume from the last non-held evaluation.
     */
    private var lastProcessedVolume = BigDecimal.ZERO

    override fun getDependencies(): Set<Field> = setOf(
        ProcedureVolumePumpedField()
    )

    override fun evaluate(state: Map<Field, Any?>): Boolean {
        // A missing volume makes this cast fail. A missing hold flag counts as not holding.
        val procedureVolume = state[ProcedureVolumePumpedField()] as BigDecimal
        val holdThisStep = state[ProcedureHoldGradientField()] as Boolean?

        if (holdThisStep == true) {
            lastHeldVolume = procedureVolume
            return false
        } else {
            if (lastHeldVolume != null) {
                // Raw minus effective gives the whole offset, so holds add up. Held from effective
                // 10 to raw 14 gives 4. Held again from effective 16 (raw 20) to raw 25 gives 9.
                heldVolume = lastHeldVolume!!.subtract(lastProcessedVolume)
                lastHeldVolume = null
            }
        }

        lastProcessedVolume = procedureVolume.subtract(heldVolume)
        val percentB = calcPercentB(lastProcessedVolume)
        // compareTo ignores scale, so 50.0 and 50.00 count as equal.
        if (percentB.compareTo(condition.percentB) != 0) {
            condition.percentB = percentB
            return true
        }
        return false
    }

    private fun calcPercentB(currentVolumeInMilliliters: BigDecimal): BigDecimal {
        var offsetVolume = currentVolumeInMilliliters
        var afterStep: GradientStep? = null
        var beforeStep: GradientStep? = null

        // Subtract completed step lengths until the volume falls within a step
        for ((index, step) in condition.gradientSteps.withIndex()) {
            // Example with steps of 0% 10 mL, 50% 20 mL and 100% 5 mL at volume 25: 25 is not
            // under 10, so the offset becomes 15. That is under 20, so before is the 50% step and
            // after is the 100% step.
            if (offsetVolume < BigDecimal(step.stepLengthMilliliters!!.toString())) {
                beforeStep = step
                afterStep = condition.gradientSteps.getOrNull(index + 1)
                break
            } else {
                offsetVolume = offsetVolume.minus(BigDecimal(step.stepLengthMilliliters!!.toString()))
            }
        }

        // Within the last step, and past every step, the last step's percent B holds.
        return if (beforeStep == null || afterStep == null) {
            BigDecimal(condition.gradientSteps.last().percentB!!.toString())
        } else {
            val afterPercent = BigDecimal(afterStep.percentB!!.toString())
            val beforePercent = BigDecimal(beforeStep.percentB!!.toString())
            // A step's length is the volume from its percent B to the next step's, so 15 mL into a
            // 20 mL step gives 0.75 of the way from this step's percent B to the next one's.
            val fraction = offsetVolume.divide(BigDecimal(beforeStep.stepLengthMilliliters!!.toString()), MathContext.DECIMAL128)
            interpolate(
                start = beforePercent,
                end = afterPercent,
                fractionTowardEnd = fraction
            )
        }
    }
}
