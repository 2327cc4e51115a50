/*
 * Sends the instruction's percent B to the instrument pumps; a null value throws before any pump
 * call is made.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.SetPercentBInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class SetPercentBRunExecutor(private val instruction: SetPercentBInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.pumps.setPercentB(instruction.percentB!!)
    }
}
