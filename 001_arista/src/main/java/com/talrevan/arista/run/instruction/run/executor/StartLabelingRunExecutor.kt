/*
 * Starts labeling on the instrument's determination unit with the instruction's label; a missing
 * determination unit or a null label throws.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.fluid.StartLabelingInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class StartLabelingRunExecutor(private val instruction: StartLabelingInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.determination!!.startLabeling(instruction.label!!)
    }
}
