/*
 * Stores the instruction's name and value as a run variable in the run state; a null name or value
 * throws first.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.SetRunVariableInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class SetRunVariableRunExecutor(private val instruction: SetRunVariableInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.state.setRunVariable(instruction.name!!, instruction.value!!)
    }
}
