/*
 * Removes the trigger named by the instruction from both trigger sets, the procedure set first and
 * then the run set.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.RemoveTriggerInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class RemoveTriggerRunExecutor(private val instruction: RemoveTriggerInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.triggers.removeProcedureTrigger(instruction.name!!)
        // A procedure trigger and a run trigger that share the name are both removed.
        context.triggers.removeRunTrigger(instruction.name!!)
    }
}
