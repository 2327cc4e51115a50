/*
 * Sends the instruction's pressure limit, in megapascals, to the instrument pumps; a null limit
 * throws before the pumps are called.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.SetPressureLimitInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class SetPressureLimitRunExecutor(private val instruction: SetPressureLimitInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.pumps.setPressureLimit(instruction.pressureLimitMegaPascals!!)
    }
}
