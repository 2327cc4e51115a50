/*
 * Runs a list of procedures in order on a run instrument as an instrument session. Construction
 * registers for delegated instructions and starts the first procedure. After that, instructions
 * move between procedures through the context's goToNextProcedure and goToProcedure. Leaving a
 * procedure clears pending instructions, drops procedure triggers and registers a finished event.
 * Starting one registers a started event, records its name with the state manager and queues its
 * instructions. Moving past the last procedure calls finish instead of starting another.
 */
package com.talrevan.arista.run

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.procedure.Procedure
import com.talrevan.arista.run.instruction.InstructionContext
import com.talrevan.arista.run.instruction.run.InstructionRunContext
import com.talrevan.arista.run.instruction.run.InstructionRunExecutorFactory
import com.talrevan.arista.run.instruction.run.InstructionStateContext
import com.talrevan.arista.run.instrument.RunInstrument
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.run.trigger.TriggerCollection
import com.talrevan.arista.transport.message.arista.event.ProcedureFinishedEvent
import com.talrevan.arista.transport.message.arista.event.ProcedureStartedEvent

class Run(
    instructionDelegator: InstructionDelegator,
    private val triggers: TriggerCollection,
    private val instrument: RunInstrument,
    private val procedures: List<Procedure>,
    private val stateManager: RunProcedureStateManager,
    private val eventManager: EventManager,
    instrumentSessionEndedListener: InstrumentSessionEndedListener,
    instructionExecutorFactory: InstructionRunExecutorFactory = InstructionRunExecutorFactory()
) : InstrumentSession(instrument, stateManager, eventManager, instrumentSessionEndedListener,
        instructionExecutorFactory) {

    /**
     * This is the index into procedures of the running procedure. It moves past the end only just
     * before finish is called.
     */
    @Volatile
    private var currentProcedureIndex = 0

    override fun getInstructionContext(): InstructionContext {
        return object : InstructionRunContext {

            override val instrument: RunInstrument
                get() = this@Run.instrument

            override val triggers: TriggerCollection
                get() = this@Run.triggers

            /**
             * Instructions read and change procedure state through the stateManager itself, seen
             * as an InstructionStateContext.
             */
            override val state: InstructionStateContext
                get() = this@Run.stateManager

            override fun goToNextProcedure() {
                this@Run.goToNextProcedure()
            }

            override fun goToProcedure(name: String) {
                this@Run.goToProcedure(name)
            }

            override fun pause(message: String?, affirmation: String?, type:String?) {
                this@Run.pause(message, affirmation, type)
            }

            override fun stop(message: String?) {
                this@Run.stop(message)
            }

            override fun addInstructions(instructions: List<Instruction>) {
                this@Run.addInstructions(instructions)
            }
        }
    }

    override fun cleanUp() {
        // This removes every trigger, not only the procedure triggers removed on each procedure
        // change.
        triggers.apply {
            removeAllTriggers()
        }
    }

    private fun goToNextProcedure() {
        endCurrentProcedure()
        currentProcedureIndex++
        when (currentProcedureIndex >= procedures.size) {
            true -> finish()
            false -> startCurrentProcedure()
        }
    }

    private fun goToProcedure(name: String) {
        // When several procedures share the name, the first match is used; an unknown name fails
        // the instruction and leaves the current procedure running.
        val index = procedures.indexOfFirst { it.name == name }
        require(index >= 0) { "No procedure named $name" }
        endCurrentProcedure()
        currentProcedureIndex = index
        startCurrentProcedure()
    }

    private fun endCurrentProcedure() {
        // Clearing before the next procedure queues its instructions keeps leftovers from the old
        // procedure from running in the new one.
        queue.clear()
        triggers.removeAllProcedureTriggers()
        // The procedure is read before the index changes, and the lambda captures it rather than
        // the index, so the event names the procedure being left.
        val procedure = procedures[currentProcedureIndex]
        eventManager.registerEvent { currentTime, currentVolume ->
            ProcedureFinishedEvent(procedure.name, currentTime, currentVolume) }
    }

    private fun startCurrentProcedure() {
        val procedure = procedures[currentProcedureIndex]
        eventManager.registerEvent { currentTime, currentVolume ->
            ProcedureStartedEvent(procedure.name, currentTime, currentVolume) }
        // A null name or instruction list throws here, after the started event is already
        // registered.
        stateManager.setCurrentProcedure(procedure.name!!)
        addInstructions(procedure.instructions!!)
    }

    /**
     * This block comes after the property initializer, so currentProcedureIndex is already 0. An
     * empty procedures list makes construction throw at procedures[0]. Delegated instructions are
     * routed to addInstructions before the first procedure's instructions are queued.
     */
    init {
        instructionDelegator.onInstructions(::addInstructions)
        startCurrentProcedure()
    }
}
