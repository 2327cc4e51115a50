/*
 * Clears the run state's hold-gradient flag by setting it to false, undoing what
 * HoldGradientRunExecutor sets.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.ReleaseGradientInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class ReleaseGradientRunExecutor(private val instruction: ReleaseGradientInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.state.setHoldGradient(false)
    }
}
