/*
 * Starts the instrument pumps when run; flow rate, percent B and pressure limit are not touched
 * here.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.StartPumpInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class StartPumpRunExecutor(private val instruction: StartPumpInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.pumps.startPumping()
    }
}
