/*
 * Pauses the run with the instruction's pause details unless the named run variable is set to true
 * in the run state.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.PauseUnlessRunFlagInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext
import com.talrevan.arista.transport.message.arista.field.run.RunVariableField

class PauseUnlessRunFlagRunExecutor(private val instruction: PauseUnlessRunFlagInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        // The != true test means that an unset (null) flag and a false flag both cause a pause,
        // and only a stored true skips it.
        if (context.state.getState(RunVariableField(instruction.flag!!)) != true) {
            context.pause(
                instruction.details.message,
                instruction.details.affirmation,
                instruction.details.type
            )
        }
    }
}
