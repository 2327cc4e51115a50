/*
 * Carries out a stop-pump instruction during a run by calling stopPumping on the pumps section of
 * the context's instrument.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.StopPumpInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class StopPumpRunExecutor(private val instruction: StopPumpInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.pumps.stopPumping()
    }
}
