package com.talrevan.arista.run.instrument.persistence

import com.talrevan.arista.run.state.RunStateChangeListener
import com.talrevan.arista.run.state.StateManager
import com.talrevan.arista.transport.message.arista.field.Field
import com.talrevan.arista.transport.message.arista.field.run.pumps.PercentBField
import com.talrevan.arista.transport.message.arista.field.run.pumps.PressureLimitField
import com.talrevan.arista.transport.message.arista.field.run.pumps.TargetFlowRateField

/**
 * The last pump settings: flow rate in mL/min, pressure limit in MPa (none, MAX_VALUE, until one
 * is set) and %B.
 */
class PumpsState {
    /**
     * Written from state-change listeners, and volatile so that a read on another thread sees the
     * latest value.
     */
    @Volatile
    var flowRate: Double = 0.0
        private set
    @Volatile
    var pressureLimit: Double = Double.MAX_VALUE
        private set
    @Volatile
    var percentB: Double = 0.0
        private set

    /**
     * Follows the target flow rate, pressure limit and %B fields in the session state from now on.
     */
    fun registerListeners(stateManager: StateManager) {
        // Each listener reads only its own field. A state without that field, or with null, leaves
        // the value unchanged.
        stateManager.registerStateChangeListener(TargetFlowRateField(), listener(TargetFlowRateField()) { flowRate = it })
        stateManager.registerStateChangeListener(PressureLimitField(), listener(PressureLimitField()) { pressureLimit = it })
        stateManager.registerStateChangeListener(PercentBField(), listener(PercentBField()) { percentB = it })
    }

    /**
     * The field's value must be a Double; any other type throws a ClassCastException.
     */
    private fun listener(field: Field, update: (Double) -> Unit) = object : RunStateChangeListener {
        override fun runStateChanged(state: Map<Field, Any>) {
            (state[field] as Double?)?.let(update)
        }
    }
}
