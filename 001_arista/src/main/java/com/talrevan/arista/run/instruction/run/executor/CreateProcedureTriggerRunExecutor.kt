/*
 * Adds the instruction's trigger to the run context's trigger set as a procedure trigger, not as a
 * run trigger.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.CreateProcedureTriggerInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class CreateProcedureTriggerRunExecutor(private val instruction: CreateProcedureTriggerInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        // If the instruction has no trigger, the !! throws NullPointerException before anything is
        // added.
        context.triggers.addProcedureTrigger(instruction.trigger!!)
    }
}
