/*
 * Sets the instrument's pump flow rate from the instruction, in milliliters per minute.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.model.instruction.SetFlowRateInstruction
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

class SetFlowRateManualExecutor(private val instruction: SetFlowRateInstruction) : ManualControlInstructionExecutor {
    override fun execute(context: InstructionManualControlContext) {
        // The non-null assertion throws NullPointerException when the instruction carries no flow
        // rate.
        context.instrument.pumps.setFlowRate(instruction.flowRateMillilitersPerMinute!!)
    }
}
