/*
 * Checks what the queue does with pause and resume actions that arrive while an instruction is
 * executing. Each test starts with the first of two instructions already taken. It then queues
 * actions and takes again, to see which actions ran and whether the second instruction comes out.
 * Actions write their names into a shared list, so their order can be asserted.
 */
package com.talrevan.arista.run

import com.talrevan.arista.model.instruction.StartPumpInstruction
import com.talrevan.arista.model.instruction.StopPumpInstruction
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class PausableInstructionQueueTest {

    private val queue = PausableInstructionQueue()
    private val actions = mutableListOf<String>()
    private val stopPump = StopPumpInstruction()

    init {
        queue.addAll(listOf(StartPumpInstruction(), stopPump))
        // The session thread is busy executing the first instruction while pause and resume arrive.
        queue.take()
    }

    @Test
    fun `a pause and a resume queued while an instruction executes both run, in order`() {
        queue.pause { actions.add("pause") }
        queue.resume { actions.add("resume") }

        // By the time take returns the second instruction, both actions have run, pause first.
        assertSame(stopPump, queue.take())
        assertEquals(listOf("pause", "resume"), actions)
    }

    @Test
    fun `a stop followed closely by a resume ends the session without resuming`() {
        queue.pause {
            actions.add("stop")
            // Interrupting the current thread acts as the stop. The next take throws
            // InterruptedException, and the resume action queued after it never runs.
            Thread.currentThread().interrupt()
        }
        queue.resume { actions.add("resume") }

        assertThrows<InterruptedException> { queue.take() }
        assertEquals(listOf("stop"), actions)
    }
}
