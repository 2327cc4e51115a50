/*
 * Drives a rotary valve and records its position: each change goes to the driver, then to the
 * change handler, then to the state manager. Public moves run inside the pause manager's
 * whilePaused block, but construction applies the saved position directly.
 */
package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.persistence.RotaryState
import com.talrevan.arista.run.state.StateManager

/**
 * Interface between the driver and the fluid class.
 * Updates fluid as the valve is toggled.
 */
class RotaryValveManager(
    initialRotaryState: RotaryState,
    private val driver: RotaryValveDriver,
    private val stateManager: RotaryStateManager,
    private val pauseManager: PauseManager,
    private val positionChangedHandler: (Long) -> Unit = {}
) {

    init {
        // The saved position is pushed before the saved state registers its listeners on the state
        // manager.
        innerSetPosition(initialRotaryState.position)
        initialRotaryState.registerListeners(this.stateManager)
    }

    fun setPosition(
        position: Long
    ) = pauseManager.whilePaused {
        innerSetPosition(position)
    }

    private fun innerSetPosition(
        position: Long
    ) {
        driver.setPosition(position)
        positionChangedHandler(position)
        stateManager.setPosition(position)
    }
}
