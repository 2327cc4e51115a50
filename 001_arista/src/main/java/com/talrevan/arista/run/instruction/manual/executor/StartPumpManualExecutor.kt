/*
 * Starts the instrument's pumps through the context when a start-pump instruction runs in manual
 * control, and the call takes no arguments.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.model.instruction.StartPumpInstruction
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

class StartPumpManualExecutor(private val instruction: StartPumpInstruction) : ManualControlInstructionExecutor {
    override fun execute(context: InstructionManualControlContext) {
        context.instrument.pumps.startPumping()
    }
}
