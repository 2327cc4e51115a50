/*
 * Asks the instrument's pumps to inject the instruction's volume in milliliters, passing the value
 * on unchanged with no range check here.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.InjectFluidInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class InjectFluidRunExecutor(private val instruction: InjectFluidInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.pumps.injectFluid(instruction.volumeMilliliters)
    }
}
