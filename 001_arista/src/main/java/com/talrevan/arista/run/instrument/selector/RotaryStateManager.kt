package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.run.state.RestrictedStateManager
import com.talrevan.arista.transport.message.arista.field.run.rotary.RotaryPositionField

/**
 * A restricted StateManager that will only allow setting a rotaryPosition
 */
class RotaryStateManager(private val field: RotaryPositionField, comprehensiveStateManager: ComprehensiveStateManager) :
    RestrictedStateManager(comprehensiveStateManager) {

    /**
     * Set the current position
     */
    fun setPosition(position: Long) {
        // Writes only the field this manager was built with, so a holder of this manager cannot
        // touch any other state in the comprehensive manager.
        comprehensiveStateManager.updateState(field, position)
    }
}
