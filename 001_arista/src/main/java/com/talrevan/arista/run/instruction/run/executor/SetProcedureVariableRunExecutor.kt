/*
 * Stores the instruction's name and value as a procedure variable in the run state; either one
 * being null throws before the state is changed.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.SetProcedureVariableInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class SetProcedureVariableRunExecutor(private val instruction: SetProcedureVariableInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.state.setProcedureVariable(instruction.name!!, instruction.value!!)
    }
}
