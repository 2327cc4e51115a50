/*
 * Lets run-level executors take the general InstructionContext by narrowing it to
 * InstructionRunContext and calling the run-specific execute.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.run.instruction.InstructionContext
import com.talrevan.arista.run.instruction.InstructionExecutor
import com.talrevan.arista.run.instruction.run.InstructionRunContext

interface RunInstructionExecutor : InstructionExecutor {
    fun execute(context: InstructionRunContext)
    /**
     * The cast throws ClassCastException if it gets a context that is not an
     * InstructionRunContext.
     */
    override fun execute(context: InstructionContext) = execute(context as InstructionRunContext)
}
