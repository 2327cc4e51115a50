/*
 * Moves the run on to the next procedure through the run context; none of the instruction's own
 * fields are read.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.GoToNextProcedureInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class GoToNextProcedureRunExecutor(private val instruction: GoToNextProcedureInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.goToNextProcedure()
    }
}
