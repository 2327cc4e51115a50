/*
 * Passes the instruction's flow rate, in milliliters per minute, to the instrument pumps; a null
 * rate throws before the pumps are called.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.SetFlowRateInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class SetFlowRateRunExecutor(private val instruction: SetFlowRateInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.pumps.setFlowRate(instruction.flowRateMillilitersPerMinute!!)
    }
}
