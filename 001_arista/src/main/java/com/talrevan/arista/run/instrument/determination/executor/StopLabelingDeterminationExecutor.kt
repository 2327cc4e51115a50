/*
 * Closes the instruction's label on the fluid at the determination point; execute throws a
 * NullPointerException if the label is null.
 */
package com.talrevan.arista.run.instrument.determination.executor

import com.talrevan.arista.model.instruction.fluid.StopLabelingInstruction
import com.talrevan.arista.run.instrument.determination.DeterminationContext

class StopLabelingDeterminationExecutor(private val instruction: StopLabelingInstruction) : DeterminationExecutor {
    override fun execute(context: DeterminationContext) {
        context.stopLabeling(instruction.label!!)
    }
}
