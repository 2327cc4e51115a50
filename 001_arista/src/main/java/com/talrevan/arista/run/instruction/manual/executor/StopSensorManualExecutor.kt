/*
 * Stops one sensor on the instrument, chosen from its sensors by the instruction's device id.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.model.instruction.manual.StopSensorInstruction
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

class StopSensorManualExecutor(private val instruction: StopSensorInstruction) : ManualControlInstructionExecutor {
    override fun execute(context: InstructionManualControlContext) {
        // A null device id or a null sensor for that id throws NullPointerException before stop
        // runs.
        context.instrument.sensors[instruction.deviceId!!]!!.stop()
    }
}
