/*
 * Forwards event messages to the message sender and pairs a session-kill exception with a kill
 * handler. Events can also be built from the current session duration and pumped volume read from
 * the state manager. A kill request and a handler may arrive in either order, and whichever
 * arrives second makes the handler run once with the stored exception.
 */
package com.talrevan.arista.run.message

import com.talrevan.arista.run.state.StateManager
import com.talrevan.arista.run.state.field.SessionDurationField
import com.talrevan.arista.spring.service.MessageSenderService
import com.talrevan.arista.transport.message.arista.event.EventMessage
import com.talrevan.arista.transport.message.arista.field.run.measurement.VolumePumpedField
import java.math.BigDecimal

class EventManager(
    private val messageSenderService: MessageSenderService,
    private val stateManager: StateManager
) {
    private var killException: Exception? = null
    private var onKill: ((Exception) -> Unit)? = null

    fun registerEvent(eventMessage: EventMessage) {
        messageSenderService.send(eventMessage)
    }
    fun registerEvent(buildEvent: (runTime:Long, volumePumped: Double) -> EventMessage) {
        val runTime = stateManager.getState(SessionDurationField()) as Long
        // A pumped volume with no value yet is passed to the builder as 0.0.
        val runVolume = (stateManager.getState(VolumePumpedField()) as BigDecimal?)?.toDouble() ?: 0.0
        registerEvent(buildEvent(runTime, runVolume))
    }

    fun killSession(exception: Exception) {
        killException = exception
        tryKill()
    }
    fun onKillSession(action: (Exception) -> Unit) {
        onKill = action
        tryKill()
    }
    @Synchronized
    private fun tryKill() {
        val onKill = this.onKill
        val killException = killException
        // Both slots are cleared before the handler runs, so a later kill or handler registration
        // starts a new pairing instead of firing this one again.
        if(onKill != null && killException != null) {
            this.onKill = null
            this.killException = null
            onKill(killException)
        }
    }
}
