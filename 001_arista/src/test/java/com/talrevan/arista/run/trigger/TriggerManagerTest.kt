/*
 * Checks that run triggers added to TriggerCollection emit their instructions on each met
 * condition, and stop after maxOccurrences when one is given. The test changes the level run
 * variable only through updateState. Instructions the triggers emit reach the InstructionDelegator
 * callback and are gathered in delegated, where firings counts them per trigger name. The
 * EventManager sends through a MessageSenderService whose session is a do-nothing proxy, and that
 * sender is destroyed after each test.
 */
package com.talrevan.arista.run.trigger

import com.talrevan.arista.model.condition.SpelCondition
import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.instruction.run.GoToProcedureInstruction
import com.talrevan.arista.model.trigger.Trigger
import com.talrevan.arista.run.InstructionDelegator
import com.talrevan.arista.run.instrument.determination.fluid.state.FluidStateManager
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.run.state.field.SessionStartTimeField
import com.talrevan.arista.spring.service.MessageSenderService
import com.talrevan.arista.transport.message.arista.field.run.RunVariableField
import com.talrevan.arista.transport.serialize.AristaSerializer
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.springframework.web.socket.WebSocketSession
import java.lang.reflect.Proxy
import java.util.Date

class TriggerManagerTest {

    // Events go to a session that drops them, so none stay queued at shutdown.
    private val messageSenderService = MessageSenderService().also {
        // Every method call on the proxy does nothing and returns null.
        it.setSession(
            Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebSocketSession::class.java)) { _, _, _ -> null }
                as WebSocketSession
        )
    }
    private val stateManager = ComprehensiveStateManager().also {
        it.updateState(SessionStartTimeField(), Date().time)
    }
    private val delegated = mutableListOf<Instruction>()
    private val triggers = TriggerCollection(
        InstructionDelegator().also { it.onInstructions { instructions -> delegated.addAll(instructions) } },
        stateManager,
        FluidStateManager(stateManager),
        EventManager(messageSenderService, stateManager)
    )
    private val level = RunVariableField("level")

    @AfterEach
    fun stopSender() = messageSenderService.destroy()

    private fun addTrigger(name: String, maxOccurrences: Long?) = triggers.addRunTrigger(
        Trigger(
            name,
            SpelCondition("#${AristaSerializer().serialize(level)} > 0"),
            listOf(GoToProcedureInstruction(name)),
            maxOccurrences
        )
    )

    /**
     * Each trigger emits a GoToProcedureInstruction carrying its own name, which tells apart the
     * firings of different triggers.
     */
    private fun firings(name: String) = delegated.count { it == GoToProcedureInstruction(name) }

    @Test
    fun `a trigger fires at most maxOccurrences times, and without one on every met condition`() {
        addTrigger("limited", 2)
        addTrigger("unlimited", null)

        // Unmet conditions use up no occurrence.
        listOf(0, 1, 0, 1, 1, 1).forEach { stateManager.updateState(level, it) }

        assertEquals(2, firings("limited"))
        assertEquals(4, firings("unlimited"))
    }
}
