package com.talrevan.arista.run.instrument.persistence

import com.talrevan.arista.run.state.RunStateChangeListener
import com.talrevan.arista.run.state.StateManager
import com.talrevan.arista.transport.message.arista.field.Field
import com.talrevan.arista.transport.message.arista.field.run.rotary.RotaryPositionField

/**
 * The last position of one rotary valve, starting at [port].
 */
class RotaryState(
    private val rotaryPositionField: RotaryPositionField,
    port: Long
) {
    /**
     * Keeps the given port until the state reports a position.
     */
    @Volatile
    var position: Long = port
        private set

    /**
     * Follows the valve's position field in the session state from now on.
     */
    fun registerListeners(stateManager: StateManager) {
        // A state without this field leaves the position unchanged. The value must be a Long.
        stateManager.registerStateChangeListener(rotaryPositionField, object : RunStateChangeListener {
            override fun runStateChanged(state: Map<Field, Any>) {
                (state[rotaryPositionField] as Long?)?.let { position = it }
            }
        })
    }
}
