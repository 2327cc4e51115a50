/*
 * Stops labeling for the instruction's label on the instrument's determination unit; a missing
 * unit or a null label throws before the call.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.fluid.StopLabelingInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class StopLabelingRunExecutor(private val instruction: StopLabelingInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.determination!!.stopLabeling(instruction.label!!)
    }
}
