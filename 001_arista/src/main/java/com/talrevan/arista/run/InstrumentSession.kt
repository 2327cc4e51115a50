/*
 * Runs queued instructions against an instrument on one background thread, recording pause and
 * timing state and emitting an event for the start, each executed instruction, each failure, each
 * pause and resume, and the end. Other threads add instructions to the pausable queue that the
 * loop takes from, and pause, resume and stop hand their steps to that queue. Stopping and fatal
 * errors end the session through endSession, which sets the volatile finished flag the loop
 * checks. Subclasses supply the per-instruction context and the clean-up work.
 */
package com.talrevan.arista.run

import com.talrevan.arista.model.PauseDetails
import com.talrevan.arista.model.PauseType
import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.run.exception.FatalException
import com.talrevan.arista.run.instruction.InstructionContext
import com.talrevan.arista.run.instruction.InstructionExecutorFactory
import com.talrevan.arista.run.instrument.Instrument
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.transport.message.arista.event.AbortedEvent
import com.talrevan.arista.transport.message.arista.event.EventMessage
import com.talrevan.arista.transport.message.arista.event.FinishedEvent
import com.talrevan.arista.transport.message.arista.event.InstructionExecutedEvent
import com.talrevan.arista.transport.message.arista.event.PausedEvent
import com.talrevan.arista.transport.message.arista.event.ResumedEvent
import com.talrevan.arista.transport.message.arista.event.StartedEvent
import com.talrevan.arista.transport.message.arista.event.error.FatalError
import com.talrevan.arista.transport.message.arista.event.error.InstructionError
import com.talrevan.arista.transport.serialize.AristaSerializer
import java.util.concurrent.CountDownLatch
import kotlin.concurrent.thread
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

abstract class InstrumentSession(
        private val instrument: Instrument,
        private val stateManager: InstrumentSessionStateManager,
        private val eventManager: EventManager,
        private val instrumentSessionEndedListener: InstrumentSessionEndedListener, //TODO: does this still belong here?
        private val instructionExecutorFactory: InstructionExecutorFactory) {

    /**
     * Called on the session thread once per instruction, so each execution gets the context
     * current at that moment.
     */
    protected abstract fun getInstructionContext(): InstructionContext
    /**
     * Runs first in endSession, before the instrument is stopped and before the end event is
     * registered.
     */
    protected abstract fun cleanUp()

    private val logger = LogManager.getLogger(this.javaClass)

    protected val queue = PausableInstructionQueue()
    private lateinit var sessionThread: Thread

    /**
     * Written by whichever thread ends the session and read by the session loop, hence volatile.
     */
    @Volatile
    private var finished = false

    init {
        // The constructor blocks until StartedEvent is registered, so no pause, stop or kill event
        // from the caller can come before it.
        val latch = CountDownLatch(1)
        // the session thread counts the latch down once it has registered the start event
        sessionThread = thread {
            try {
                stateManager.setStartTime()
                eventManager.registerEvent { runTime, runVolume -> StartedEvent(runTime, runVolume) }
                latch.countDown()
                while (!finished) {
                    val instruction = queue.take()
                    try {
                        instructionExecutorFactory.getInstructionExecutor(instruction).execute(getInstructionContext())
                        // If the session ended while this instruction ran, no executed event is
                        // sent after the end event.
                        if (!finished) {
                            eventManager.registerEvent { runTime, runVolume -> InstructionExecutedEvent(instruction, runTime, runVolume) }
                        }
                    } catch (e: FatalException) {
                        // Passed to the outer handler, which ends the whole session with a
                        // FatalError instead of pausing it.
                        throw e
                    } catch (e: InterruptedException) {
                        // An interrupt ends the session (see below), it is no instruction failure.
                        throw e
                    } catch (e: Exception) {
                        logger.error("Failed to execute instruction: ${AristaSerializer().serialize(instruction)}", e)
                        eventManager.registerEvent { runTime, runVolume -> InstructionError(instruction, e, runTime, runVolume) }
                        // A failed instruction pauses the session rather than ending it, with the
                        // exception message and the error pause type.
                        pause(e.message, "Ok", PauseType.error)
                    }
                }
            } catch (e: InterruptedException) {
                //do nothing, this should be thrown when it is killed
            } catch (e: Exception) {
                logger.error("Fatal error on main session loop", e)
                // The session thread ends the session itself here; finished is set, so the loop is
                // not re-entered.
                endSession { runTime, runVolume -> FatalError(e, runTime, runVolume) }
            }
        }.also { latch.await() }

        // The kill handler is registered only after the session thread has started, and turns the
        // error into a FatalError end.
        eventManager.onKillSession { exception: Exception ->
            logger.error("Fatal error from event manager", exception)
            stop { runTime, runVolume -> FatalError(exception, runTime, runVolume) }
        }
    }

    open fun addInstructions(instructions: List<Instruction>) {
        queue.addAll(instructions)
    }

    open fun addPriorityInstructions(instructions: List<Instruction>) {
        queue.priorityAddAll(instructions)
    }

    /**
     * Public stops end with AbortedEvent, finish() ends with FinishedEvent; both go through the
     * private stop.
     */
    open fun stop(message: String?) {
        stop { runTime, runVolume -> AbortedEvent(message, runTime, runVolume) }
    }

    open fun pause(message: String?, affirmation: String?, type: String?) {
        queue.pause {
            instrument.pause()
            stateManager.setPaused()
            eventManager.registerEvent { runTime, runVolume -> PausedEvent(PauseDetails(message, affirmation, type), runTime, runVolume) }
        }
    }

    open fun resume() {
        queue.resume {
            instrument.resume()
            stateManager.setResumed()
            eventManager.registerEvent { runTime, runVolume -> ResumedEvent(runTime, runVolume) }
        }
    }

    protected fun finish() {
        stop { runTime, runVolume -> FinishedEvent(runTime, runVolume) }
    }

    private fun stop(buildEvent: (Long, Double) -> EventMessage) {
        queue.pause {
            endSession(buildEvent)
            // Interrupts after finished is set, so a thread blocked in take() or an executor
            // leaves through the InterruptedException handler without sending a second end event.
            sessionThread.interrupt()
        }
    }

    private fun endSession(buildEvent: (Long, Double) -> EventMessage) {
        cleanUp()
        // A lost device cannot be stopped; the session still ends and its end event goes out.
        try {
            instrument.stop()
        } catch (e: Exception) {
            logger.error("Failed to stop the instrument", e)
        }
        // Set after clean-up and the instrument stop but before the listener and the end event.
        finished = true
        instrumentSessionEndedListener.ended()
        eventManager.registerEvent(buildEvent)
    }
}
