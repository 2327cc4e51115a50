/*
 * Passes the instruction's column list to the instrument's column selection setter; a null list
 * throws NullPointerException before the call.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.SetColumnsInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class SetColumnsRunExecutor(private val instruction: SetColumnsInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        context.instrument.columns.setSelections(instruction.columns!!)
    }
}
