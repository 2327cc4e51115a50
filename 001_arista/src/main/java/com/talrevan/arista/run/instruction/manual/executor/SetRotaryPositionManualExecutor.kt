/*
 * Moves one rotary device, found by the instruction's device id, to the instruction's position.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.model.instruction.manual.SetRotaryPositionInstruction
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

class SetRotaryPositionManualExecutor(private val instruction: SetRotaryPositionInstruction) : ManualControlInstructionExecutor {
    override fun execute(context: InstructionManualControlContext) {
        // Any of the three non-null assertions can throw NullPointerException: on a null id, a
        // null lookup result or a null position.
        context.instrument.rotaries[instruction.deviceId!!]!!.setPosition(instruction.position!!)
    }
}
