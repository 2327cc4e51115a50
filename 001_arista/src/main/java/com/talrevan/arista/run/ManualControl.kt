/*
 * Runs a session on a manual-control instrument from instructions supplied as it goes. It passes
 * the instrument and a manual executor factory to InstrumentSession. Instructions get a context
 * whose pause, stop and addInstructions calls forward to this session's own methods.
 */
package com.talrevan.arista.run

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.run.instruction.InstructionContext
import com.talrevan.arista.run.instruction.manual.InstructionManualControlContext
import com.talrevan.arista.run.instruction.manual.InstructionManualExecutorFactory
import com.talrevan.arista.run.instrument.ManualControlInstrument
import com.talrevan.arista.run.message.EventManager

class ManualControl(
    private val manualControlInstrument: ManualControlInstrument,
    stateManager: InstrumentSessionStateManager,
    eventManager: EventManager,
    instrumentSessionEndedListener: InstrumentSessionEndedListener
) : InstrumentSession(manualControlInstrument, stateManager, eventManager,
    instrumentSessionEndedListener, InstructionManualExecutorFactory()) {


    /**
     * Each call returns a new context object, but it holds no state of its own, so instructions
     * run through any of them act on this one session.
     */
    override fun getInstructionContext(): InstructionContext {
        return object : InstructionManualControlContext {
            override val instrument = this@ManualControl.manualControlInstrument
            override fun pause(message: String?, affirmation: String?, type: String?) {
                this@ManualControl.pause(message, affirmation, type)
            }

            override fun stop(message: String?) {
                this@ManualControl.stop(message)
            }

            override fun addInstructions(instructions: List<Instruction>) {
                this@ManualControl.addInstructions(instructions)
            }
        }
    }

    /**
     * This class holds no triggers or other resources of its own, so ending the session needs no
     * extra teardown.
     */
    override fun cleanUp() {}
}
