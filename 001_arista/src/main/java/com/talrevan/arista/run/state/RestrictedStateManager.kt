/*
 * Wraps a ComprehensiveStateManager as a StateManager and forwards every call unchanged. It offers
 * no updateState or removeState, so holders of this type can only read state and manage listeners.
 */
package com.talrevan.arista.run.state

import com.talrevan.arista.transport.message.arista.field.Field

/**
 * Subclasses can still reach the full manager through this protected property.
 */
open class RestrictedStateManager(protected val comprehensiveStateManager: ComprehensiveStateManager) : StateManager {
    override fun getState(field: Field): Any? {
        return comprehensiveStateManager.getState(field)
    }

    override fun getSnapshot(): Map<Field, Any> {
        return comprehensiveStateManager.getSnapshot()
    }

    override fun registerStateChangeListener(field: Field, changeListener: RunStateChangeListener) {
        comprehensiveStateManager.registerStateChangeListener(field, changeListener)
    }

    override fun removeStateChangeListener(field: Field, changeListener: RunStateChangeListener) {
        comprehensiveStateManager.removeStateChangeListener(field, changeListener)
    }
}
