/*
 * Moves the sample injector to the instruction's position through the instrument pumps; a null
 * position throws before the pumps are called.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.SetSampleInjectorPositionInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class SetSampleInjectorPositionRunExecutor(private val instruction: SetSampleInjectorPositionInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.pumps.setInjectorPosition(instruction.position!!)
    }
}
