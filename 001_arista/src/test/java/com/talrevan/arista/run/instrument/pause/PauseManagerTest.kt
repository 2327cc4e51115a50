/*
 * Checks how PauseManager stops and restarts the pausables registered with it. Two simulated pump
 * managers are registered, one started and one left idle, and finalize is called once both are in.
 * The tests nest whilePaused blocks and mix them with pause and resume calls. They assert that the
 * started pumps are stopped while any block or session pause is active and pump again only once
 * none is left, and that the idle pumps are never started.
 */
package com.talrevan.arista.run.instrument.pause

import com.talrevan.arista.run.instrument.driver.simulated.feedback.ReadingFeedbackTimerCreator
import com.talrevan.arista.run.instrument.driver.simulated.measurements.SimulatedMeasurementsProvider
import com.talrevan.arista.run.instrument.driver.simulated.pumps.PumpsSimulatedDriver
import com.talrevan.arista.run.instrument.persistence.PumpsState
import com.talrevan.arista.run.instrument.pumps.PumpsManager
import com.talrevan.arista.run.instrument.pumps.PumpsStateManager
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.spring.service.MessageSenderService
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class PauseManagerTest {

    private val pauseManager = PauseManager()
    /**
     * The value registerPausable returns is what gets started and asserted on, so the pausable
     * under test is the one the manager holds.
     */
    private val runningPumps = pauseManager.registerPausable(simulatedPumps()).apply { startPumping() }
    private val idlePumps = pauseManager.registerPausable(simulatedPumps())

    init {
        // Property initializers run before this block, so finalize is called only after both pump
        // managers are registered.
        pauseManager.finalize()
    }

    @AfterEach
    fun stopPumps() {
        // Runs after every test, so the simulated pumps do not keep pumping into the next one.
        runningPumps.stopPumping()
    }

    @Test
    fun `nested blocks keep the running pausables stopped until the outermost block ends`() {
        pauseManager.whilePaused {
            assertFalse(runningPumps.isPumping())
            pauseManager.whilePaused { assertFalse(runningPumps.isPumping()) }
            assertFalse(runningPumps.isPumping())
        }

        // The idle pumps stay off after the pause ends, because they were not pumping when it
        // began.
        assertTrue(runningPumps.isPumping())
        assertFalse(idlePumps.isPumping())
    }

    @Test
    fun `a session pause outlasts blocks run before or during it`() {
        // A block begun and ended inside a session pause leaves the pumps stopped until resume is
        // called.
        pauseManager.pause()
        pauseManager.whilePaused { }
        assertFalse(runningPumps.isPumping())
        pauseManager.resume()
        assertTrue(runningPumps.isPumping())

        // A pause called from inside a block is still in force after that block ends.
        pauseManager.whilePaused { pauseManager.pause() }
        assertFalse(runningPumps.isPumping())
        pauseManager.resume()
        assertTrue(runningPumps.isPumping())
        assertFalse(idlePumps.isPumping())
    }

    private fun simulatedPumps(): PumpsManager {
        val stateManager = ComprehensiveStateManager()
        val driver = PumpsSimulatedDriver(
            ReadingFeedbackTimerCreator(EventManager(MessageSenderService(), stateManager)),
            SimulatedMeasurementsProvider(),
            commandDelay = 0,
            readingInterval = 3_600_000
        )
        // Each call builds its own ComprehensiveStateManager, so the two pump managers share no
        // state. The two trailing lambdas do nothing.
        return PumpsManager(PumpsState(), driver, PumpsStateManager(stateManager), {}, {})
    }
}
