package com.talrevan.arista.run.instruction.manual

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.run.instruction.InstructionContext
import com.talrevan.arista.run.instrument.ManualControlInstrument

/**
 * Instruction control context with additional methods that allow queueing custom user interrupt instructions.
 */
interface InstructionManualControlContext : InstructionContext {
    /**
     * Retrieve the instrument from the instrument driver.
     */
    val instrument: ManualControlInstrument

    /**
     * Pause the current procedure and show [message] with [affirmation] and [type] to the user.
     *
     * @param message Text message to be displayed to the user.
     * @param affirmation Button text to be displayed to the user.
     * @param type Message type.
     */
    fun pause(
        message: String? = null,
        affirmation: String? = null,
        type: String? = null
    )

    /**
     * Stop the current procedure.
     *
     * @param message Text message to be displayed to the user.
     */
    fun stop(message: String? = null)

    /**
     * Insert a list of [instructions] into the current instruction queue.
     */
    fun addInstructions(instructions: List<Instruction>)
}
