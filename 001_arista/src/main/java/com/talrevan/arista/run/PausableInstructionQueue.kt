/*
 * Holds a blocking queue of instructions that callers fill and that take drains, with pause and
 * resume gates. Every queue access and state change happens under one fair lock. Each add, pause
 * or resume signals the canTake condition, so a waiting take checks its state again. When an
 * earlier instruction isOverwrittenBy the next one, the earlier one is dropped, both inside a
 * batch and where a batch meets the queue. Pause and resume actions are stored by the caller and
 * run later by the thread in take.
 */
package com.talrevan.arista.run

import com.talrevan.arista.model.instruction.Instruction
import java.util.LinkedList
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

class PausableInstructionQueue {

    private val queue = LinkedList<Instruction>()
    /**
     * The lock is fair, so waiting threads get it roughly in arrival order. canTake is bound to
     * it, so await releases the lock while the taker sleeps.
     */
    private val control = ReentrantLock(true)
    private val canTake = control.newCondition()
    @Volatile
    private var paused = false
    @Volatile
    private var onPauseAction: (() -> Unit)? = null
    @Volatile
    private var onResumeAction: (() -> Unit)? = null

    // suspend the thread calls loop until an instruction can be taken from the queue.
    // Also calls the onPause action or onResume action appropriately.
    fun take(): Instruction {
        control.withLock {

            while (true) {
                // While paused, nothing is returned even if instructions are queued. The pause
                // action runs once and is cleared, then the loop waits.
                val instruction = when(paused) {
                    true -> {
                        onPauseAction?.let {
                            it()
                            onPauseAction = null
                        }
                        null
                    }
                    false -> {
                        // A pause requested before this resume whose action has not run yet runs
                        // first. A stop's action interrupts this thread: the session ends unresumed.
                        onPauseAction?.let {
                            it()
                            onPauseAction = null
                            // Thread.interrupted clears the flag while it checks it, so take ends
                            // by exception instead of returning an instruction.
                            if (Thread.interrupted()) throw InterruptedException()
                        }
                        onResumeAction?.let {
                            it()
                            onResumeAction = null
                        }
                        queue.poll()
                    }
                }
                if (instruction != null) return instruction
                // A wakeup, spurious or signalled, leads back to the top of the loop, which checks
                // paused and the queue again.
                canTake.await()

            }

        }
    }

    fun add(instruction: Instruction) {
        control.withLock {
            // Only the last queued element is compared. With queue [A, B] and B overwritten by C,
            // adding C gives [A, C].
            if (queue.isNotEmpty() && queue.last().isOverwrittenBy(instruction)) queue.removeLast()
            queue.add(instruction)
            canTake.signal()
        }
    }

    fun addAll(instructions: List<Instruction>) {
        if (instructions.isEmpty()) return
        control.withLock {
            val reducedInstructions = reduceInstruction(instructions)
            // The boundary check uses the first element of the reduced batch, since earlier
            // overwrites inside the batch are already collapsed.
            if (queue.isNotEmpty() && queue.last().isOverwrittenBy(reducedInstructions.first())) queue.removeLast()
            queue.addAll(reducedInstructions)
            canTake.signal()
        }
    }

    fun priorityAddAll(instructions: List<Instruction>) {
        if (instructions.isEmpty()) return
        control.withLock {
            val reducedInstructions = reduceInstruction(instructions)
            // The batch goes in front of the queue, so here the batch's last element is dropped if
            // the current head overwrites it. With queue [X], batch [P, Q] and Q overwritten by X,
            // the result is [P, X].
            if (queue.isNotEmpty() && reducedInstructions.last().isOverwrittenBy(queue.first)) reducedInstructions.removeLast()
            queue.addAll(0, reducedInstructions)
            canTake.signal()
        }
    }

    /**
     * Only the instructions are cleared; the paused flag and any pending actions stay as they are.
     */
    fun clear() {
        control.withLock { queue.clear() }
    }

    fun pause(action: (() -> Unit)? = null) {
        control.withLock {
            paused = true
            // A second pause before take runs replaces the stored action, so the earlier action
            // never runs.
            onPauseAction = action
            canTake.signal()
        }
    }

    fun resume(action: (() -> Unit)? = null) {
        control.withLock {
            paused = false
            onResumeAction = action
            canTake.signal()
        }
    }

    private fun reduceInstruction(instructions: List<Instruction>): MutableList<Instruction> {

        // Each instruction is checked only against the last one kept. With [A, B, C], A
        // overwritten by B and B not by C, the result is [B, C].
        return instructions.fold(mutableListOf()) { acc, instruction ->
            if (acc.isNotEmpty() && acc.last().isOverwrittenBy(instruction)) acc.removeLast()
            acc.add(instruction)
            acc
        }
    }
}
