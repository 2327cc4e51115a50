package com.talrevan.arista.run.instruction

/**
 * Instruction executors are responsible for taking an instruction of a specific type and performing the work required to execute that instruction.
 */
interface InstructionExecutor {
    /**
     * @param context InstructionContext that serves as an interface for code in an instrument driver to respond to instruction executors and for instruction executors to request data or actions from the instrument context
     */
    fun execute(context: InstructionContext)
}
