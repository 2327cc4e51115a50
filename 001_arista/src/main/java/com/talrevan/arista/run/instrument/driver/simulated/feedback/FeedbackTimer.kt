package com.talrevan.arista.run.instrument.driver.simulated.feedback

import java.util.Timer

/**
 * A running reading timer; [destroy] stops it for good.
 */
class FeedbackTimer(private val timer: Timer, private val onDestroy: (FeedbackTimer) -> Unit) {

    /**
     * Cancelling lets a task that is already running finish; the owner then forgets this timer.
     */
    fun destroy() {
        timer.cancel()
        onDestroy(this)
    }
}
