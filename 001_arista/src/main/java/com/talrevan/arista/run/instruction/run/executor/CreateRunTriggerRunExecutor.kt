/*
 * Adds the instruction's trigger to the run context's trigger set as a run trigger, not a
 * procedure trigger; a missing trigger throws NullPointerException.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.CreateRunTriggerInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class CreateRunTriggerRunExecutor(private val instruction: CreateRunTriggerInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.triggers.addRunTrigger(instruction.trigger!!)
    }
}
