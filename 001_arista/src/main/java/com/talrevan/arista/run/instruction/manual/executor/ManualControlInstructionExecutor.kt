/*
 * Bridges the generic executor entry point to a manual-control one, so each manual executor
 * implements only the narrower method.
 */
package com.talrevan.arista.run.instruction.manual.executor

import com.talrevan.arista.run.instruction.InstructionContext
import com.talrevan.arista.run.instruction.InstructionExecutor
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext

interface ManualControlInstructionExecutor : InstructionExecutor {
    fun execute(context: InstructionManualControlContext)

    /**
     * The cast throws ClassCastException when this is called with any other context type.
     */
    override fun execute(context: InstructionContext) {
        execute(context as InstructionManualControlContext)
    }
}
