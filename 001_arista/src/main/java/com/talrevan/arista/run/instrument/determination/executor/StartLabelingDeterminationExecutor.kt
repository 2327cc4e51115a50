/*
 * Opens the instruction's label on the fluid at the determination point; a null label throws a
 * NullPointerException when execute runs.
 */
package com.talrevan.arista.run.instrument.determination.executor

import com.talrevan.arista.model.instruction.fluid.StartLabelingInstruction
import com.talrevan.arista.run.instrument.determination.DeterminationContext

class StartLabelingDeterminationExecutor(private val instruction: StartLabelingInstruction) : DeterminationExecutor {
    override fun execute(context: DeterminationContext) {
        context.startLabeling(instruction.label!!)
    }
}
