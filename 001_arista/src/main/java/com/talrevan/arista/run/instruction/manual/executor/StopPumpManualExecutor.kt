/*
 * Stops the instrument's pumps through the context when a stop-pump instruction runs in manual
 * control, and the call takes no arguments.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.model.instruction.StopPumpInstruction
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

class StopPumpManualExecutor(private val instruction: StopPumpInstruction) : ManualControlInstructionExecutor {
    override fun execute(context: InstructionManualControlContext) {
        context.instrument.pumps.stopPumping()
    }
}
