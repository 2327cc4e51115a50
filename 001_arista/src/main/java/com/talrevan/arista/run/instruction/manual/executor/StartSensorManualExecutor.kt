/*
 * Starts one sensor on the instrument, picked from its sensors by the instruction's device id.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.model.instruction.manual.StartSensorInstruction
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

class StartSensorManualExecutor(private val instruction: StartSensorInstruction) : ManualControlInstructionExecutor {
    override fun execute(context: InstructionManualControlContext) {
        // Throws NullPointerException if the device id or the sensor looked up for it is null.
        context.instrument.sensors[instruction.deviceId!!]!!.start()
    }
}
