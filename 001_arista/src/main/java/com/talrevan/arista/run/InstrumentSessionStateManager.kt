/*
 * Records session timing in the shared comprehensive state: the start time, and for each pause a
 * start timestamp and a paused flag, which setResumed folds into a running total pause duration.
 * Every time comes from dateProvider.now().time, which the constructor parameter lets a caller
 * replace.
 */
package com.talrevan.arista.run

import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.run.state.RestrictedStateManager
import com.talrevan.arista.run.state.field.PauseStartTimeField
import com.talrevan.arista.run.state.field.PausedField
import com.talrevan.arista.run.state.field.SessionStartTimeField
import com.talrevan.arista.run.state.field.TotalPauseDurationField
import com.talrevan.common.util.DateProvider

open class InstrumentSessionStateManager(comprehensiveStateManager: ComprehensiveStateManager, private val dateProvider: DateProvider = DateProvider()) : RestrictedStateManager(comprehensiveStateManager) { //TODO: should there be methods for each state specific thing, or is just setState in restricted state manager enough?
    open fun setStartTime() {
        comprehensiveStateManager.updateState(SessionStartTimeField(), dateProvider.now().time)
    }

    open fun setPaused() {
        comprehensiveStateManager.updateState(PauseStartTimeField(), dateProvider.now().time)
        comprehensiveStateManager.updateState(PausedField(), true)
    }

    open fun setResumed() {
        // Adds this pause's length to the total, with a missing total counted as zero; e.g. prior
        // total 500, paused at 1000, resumed at 4000 gives 500 + 4000 − 1000 = 3500. The pause
        // start must be present, so setPaused has to come first.
        comprehensiveStateManager.updateState(TotalPauseDurationField(), (comprehensiveStateManager.getState(TotalPauseDurationField()) as Long? ?: 0L) + dateProvider.now().time - comprehensiveStateManager.getState(PauseStartTimeField()) as Long)
        comprehensiveStateManager.updateState(PausedField(), false)
        // Removing the pause start means a second setResumed without a new setPaused finds no
        // start time.
        comprehensiveStateManager.removeState(PauseStartTimeField())
    }
}
