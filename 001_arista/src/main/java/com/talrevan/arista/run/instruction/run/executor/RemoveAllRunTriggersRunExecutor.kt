/*
 * Removes every run trigger whose name is not in the instruction's exclude list and leaves
 * procedure triggers untouched.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.RemoveAllRunTriggersInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class RemoveAllRunTriggersRunExecutor(private val instruction: RemoveAllRunTriggersInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.triggers.allRunTriggerNames.forEach { triggerName ->
            if (!instruction.exclude!!.contains(triggerName)) {
                context.triggers.removeRunTrigger(triggerName)
            }
        }
    }
}
