package com.talrevan.arista.run.instrument.driver.simulated.feedback

import com.talrevan.arista.run.message.EventManager
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.schedule

/**
 * Creates the timers that feed simulated readings to their handlers; an error on a timer thread
 * stops that timer and ends the session through [eventManager].
 */
class ReadingFeedbackTimerCreator(private val eventManager: EventManager) {
    private val logger: Logger = LogManager.getLogger(this::class.java)

    private val timers = CopyOnWriteArrayList<FeedbackTimer>()

    /**
     * Every [intervalMs] milliseconds, starting one interval from now, passes a new reading from
     * [supplier] to [handler].
     */
    fun <T> createNewFeedbackTimer(intervalMs: Long, supplier: () -> T, handler: (T) -> Unit): FeedbackTimer {
        // A daemon thread, so a timer left running never keeps the JVM alive.
        val timer = Timer(true)
        val feedbackTimer = FeedbackTimer(timer) { timers.remove(it) }
        timers.add(feedbackTimer)
        // Fixed-delay scheduling: a late run pushes the later runs back instead of bunching them
        // up.
        timer.schedule(intervalMs, intervalMs) {
            try {
                handler(supplier())
            } catch (e: Exception) {
                logger.error("Simulated reading failed", e)
                // Stopped before the session is killed, so no further reading follows the failure.
                feedbackTimer.destroy()
                eventManager.killSession(e)
            }
        }
        return feedbackTimer
    }

    /**
     * Stops every timer still running.
     */
    fun destroyAll() {
        // Each destroy removes itself from the list; iteration runs over a snapshot, so every
        // timer is still reached.
        timers.forEach { it.destroy() }
    }
}
