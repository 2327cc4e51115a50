/*
 * Removes the procedure triggers first and then the run triggers, keeping any trigger in either
 * set whose name is in the instruction's exclude list.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.RemoveAllTriggersInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class RemoveAllTriggersRunExecutor(private val instruction: RemoveAllTriggersInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.triggers.allProcedureTriggerNames.forEach { triggerName ->
            if (!instruction.exclude!!.contains(triggerName)) {
                context.triggers.removeProcedureTrigger(triggerName)
            }
        }
        // The same exclude list applies here, so a name listed once is kept in both sets; if it
        // throws here, procedure triggers are already gone.
        context.triggers.allRunTriggerNames.forEach { triggerName ->
            if (!instruction.exclude!!.contains(triggerName)) {
                context.triggers.removeRunTrigger(triggerName)
            }
        }
    }
}
