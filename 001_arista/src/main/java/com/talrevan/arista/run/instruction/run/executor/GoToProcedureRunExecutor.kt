/*
 * Jumps the run to the procedure named by the instruction, through the run context's goToProcedure
 * call.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.GoToProcedureInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class GoToProcedureRunExecutor(private val instruction: GoToProcedureInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        // A null name throws NullPointerException here, so no jump is requested.
        context.goToProcedure(instruction.name!!)
    }
}
