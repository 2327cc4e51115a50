/*
 * Sets the instrument pumps' pressure limit from the instruction, where the value is in
 * megapascals.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.model.instruction.SetPressureLimitInstruction
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

class SetPressureLimitManualExecutor(private val instruction: SetPressureLimitInstruction) : ManualControlInstructionExecutor {
    override fun execute(context: InstructionManualControlContext) {
        // A null limit throws NullPointerException and leaves the pumps unchanged.
        context.instrument.pumps.setPressureLimit(instruction.pressureLimitMegaPascals!!)
    }
}
