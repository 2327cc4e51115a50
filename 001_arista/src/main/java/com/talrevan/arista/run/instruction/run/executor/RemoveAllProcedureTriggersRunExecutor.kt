/*
 * Removes every procedure trigger whose name is not in the instruction's exclude list and leaves
 * run triggers alone.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.RemoveAllProcedureTriggersInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class RemoveAllProcedureTriggersRunExecutor(private val instruction: RemoveAllProcedureTriggersInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.triggers.allProcedureTriggerNames.forEach { triggerName ->
            if (!instruction.exclude!!.contains(triggerName)) {
                context.triggers.removeProcedureTrigger(triggerName)
            }
        }
    }
}
