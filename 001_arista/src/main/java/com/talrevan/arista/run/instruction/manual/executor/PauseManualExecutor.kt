/*
 * Pauses a manual-control run by passing the instruction details' message, affirmation and type to
 * the context, in that argument order.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.model.instruction.PauseInstruction
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

class PauseManualExecutor(private val instruction: PauseInstruction) : ManualControlInstructionExecutor {
    override fun execute(context: InstructionManualControlContext) {
        context.pause(instruction.details.message, instruction.details.affirmation, instruction.details.type)
    }
}
