/*
 * Selects the instruction's destination id on the instrument's destination selector; a null id
 * throws a NullPointerException before any call is made.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.SetDestinationInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class SetDestinationRunExecutor(private val instruction: SetDestinationInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.destinations.setSelection(instruction.destinationId!!)
    }
}
