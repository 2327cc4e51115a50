/*
 * Sends the instruction's percent B value to the instrument's pumps.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.model.instruction.SetPercentBInstruction
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

class SetPercentBManualExecutor(private val instruction: SetPercentBInstruction) : ManualControlInstructionExecutor {
    override fun execute(context: InstructionManualControlContext) {
        // Throws NullPointerException if percentB is null, and the pumps are not called.
        context.instrument.pumps.setPercentB(instruction.percentB!!)
    }
}
