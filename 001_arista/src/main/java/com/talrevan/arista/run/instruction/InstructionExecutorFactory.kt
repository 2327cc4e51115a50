/*
 * Chooses the executor that will carry out a given instruction.
 */
package com.talrevan.arista.run.instruction

import com.talrevan.arista.model.instruction.Instruction

interface InstructionExecutorFactory {
    fun getInstructionExecutor(instruction: Instruction): InstructionExecutor
}
