/*
 * Pauses the run on every call, taking the message, affirmation and type from the instruction's
 * details.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.PauseInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class PauseRunExecutor(private val instruction: PauseInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        // The three values go to the context's pause call in this order: message, affirmation,
        // then type.
        context.pause(
            instruction.details.message,
            instruction.details.affirmation,
            instruction.details.type
        )
    }
}
