/*
 * Extends InstructionContext with run-time access to state, triggers and the instrument, and with
 * control calls to append instructions, jump to the next or a named procedure, and stop or pause,
 * each taking optional text.
 */
package com.talrevan.arista.run.instruction.run

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.run.instruction.InstructionContext
import com.talrevan.arista.run.instrument.RunInstrument
import com.talrevan.arista.run.trigger.TriggerCollection

interface InstructionRunContext : InstructionContext {
    val state: InstructionStateContext
    val triggers: TriggerCollection
    val instrument: RunInstrument

    fun addInstructions(instructions: List<Instruction>)

    fun goToNextProcedure()
    fun goToProcedure(name: String)

    fun stop(message: String? = null)
    fun pause(message: String? = null, affirmation: String? = null, type: String? = null)
}
