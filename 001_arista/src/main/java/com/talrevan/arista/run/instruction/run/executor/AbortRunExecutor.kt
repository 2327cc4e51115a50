/*
 * Carries out an abort instruction by passing its message to the run context's stop call, with no
 * other checks or side effects.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.AbortInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class AbortRunExecutor(private val instruction: AbortInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.stop(instruction.message)
    }
}
