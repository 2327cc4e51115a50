/*
 * Sets the run state's hold-gradient flag to true; ReleaseGradientRunExecutor sets the same flag
 * back to false.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.HoldGradientInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class HoldGradientRunExecutor(private val instruction: HoldGradientInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.state.setHoldGradient(true)
    }
}
