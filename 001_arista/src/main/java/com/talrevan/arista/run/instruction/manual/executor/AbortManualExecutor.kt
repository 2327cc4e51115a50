/*
 * Ends a manual-control run by passing the abort instruction's message to the context's stop call,
 * with no other device action.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.model.instruction.AbortInstruction
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

class AbortManualExecutor(private val instruction: AbortInstruction) : ManualControlInstructionExecutor {
    override fun execute(context: InstructionManualControlContext) {
        context.stop(instruction.message)
    }
}
