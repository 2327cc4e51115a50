/*
 * Keys each added trigger by name, scope and a system flag, wraps it in a TriggerManager and
 * subscribes that manager to change notifications. A manager whose condition reads any FluidField
 * listens to the FluidStateManager; otherwise it listens to the StateManager once for each field
 * its condition reads. Removal looks up the same key and unsubscribes in the same way, so a
 * removal must use the scope and system values the trigger was added with. The name lists report
 * only non-system triggers.
 */
package com.talrevan.arista.run.trigger

import com.talrevan.arista.model.trigger.Trigger
import com.talrevan.arista.run.InstructionDelegator
import com.talrevan.arista.run.instrument.determination.fluid.state.FluidStateChangeListener
import com.talrevan.arista.run.instrument.determination.fluid.state.FluidStateManager
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.run.state.RunStateChangeListener
import com.talrevan.arista.run.state.StateManager
import com.talrevan.arista.run.trigger.condition.ConditionHandlerFactory
import com.talrevan.arista.transport.message.arista.field.Field

/**
 * Holds the run and procedure triggers and registers each one with the state manager
 * or the fluid state manager, depending on what its condition depends on.
 */
open class TriggerCollection(
    private val instructionDelegator: InstructionDelegator,
    private val stateManager: StateManager,
    private val fluidStateManager: FluidStateManager,
    private val eventManager: EventManager,
    private val conditionHandlerFactory: ConditionHandlerFactory = ConditionHandlerFactory()
) {
    /**
     * Holds one manager per key; a key is added only when absent.
     */
    private val triggers: MutableMap<TriggerId, TriggerManager> = mutableMapOf()

    /**
     * A trigger without a name fails here with a NullPointerException before anything is
     * registered.
     */
    open fun addRunTrigger(trigger: Trigger) {
        addTrigger(
            TriggerId(
                trigger.name!!,
                TriggerScope.RUN
            ),
            trigger
        )
    }

    open fun addProcedureTrigger(trigger: Trigger) {
        addTrigger(
            TriggerId(
                trigger.name!!,
                TriggerScope.PROCEDURE
            ),
            trigger
        )
    }

    /**
     * Uses procedure scope with the system flag set, so it may share a name with a user procedure
     * trigger, yet removeProcedureTrigger and the name lists never reach it.
     */
    open fun addSystemProcedureTrigger(trigger: Trigger) {
        addTrigger(
            TriggerId(
                trigger.name!!,
                TriggerScope.PROCEDURE,
                true
            ),
            trigger
        )
    }

    open fun removeRunTrigger(name: String) {
        removeTrigger(TriggerId(
            name,
            TriggerScope.RUN
        ))
    }

    open fun removeProcedureTrigger(name: String) {
        removeTrigger(TriggerId(
            name,
            TriggerScope.PROCEDURE
        ))
    }

    /**
     * The filter builds a separate list first, so the map is not changed while its key set is
     * iterated; system procedure triggers are removed too.
     */
    open fun removeAllProcedureTriggers() {
        triggers.keys
            .filter { it.scope == TriggerScope.PROCEDURE }
            .forEach { removeTrigger(it) }
    }

    /**
     * toList copies the keys for the same reason, because removeTrigger changes the map.
     */
    open fun removeAllTriggers() {
        triggers.keys.toList().forEach { removeTrigger(it) }
    }

    open val allRunTriggerNames: List<String> get() = triggers
        .keys
        .filter { !it.system }
        .filter { it.scope == TriggerScope.RUN }
        .map { it.name }

    open val allProcedureTriggerNames: List<String> get() = triggers
        .keys
        .filter { !it.system }
        .filter { it.scope == TriggerScope.PROCEDURE }
        .map { it.name }

    private fun addTrigger(id: TriggerId, trigger: Trigger) {
        if (triggers.containsKey(id)) {
            val system = if (id.system) "system " else ""
            val scope = if (id.scope == TriggerScope.RUN) "run" else "procedure"
            // For example, a second system trigger named X gives "System procedure trigger 'X'
            // already exists." and the first one stays registered.
            throw Exception("${system}${scope} trigger '${trigger.name!!}' already exists.".capitalize())
        }

        val triggerManager = TriggerManager(
            conditionHandlerFactory,
            eventManager,
            instructionDelegator,
            trigger
        )
        triggers[id] = triggerManager

        // This split means runStateChanged and fluidStateChanged each receive only the kind of
        // state they accept, since either call throws for the other kind.
        if (triggerManager.isFluidDependent()) {
            fluidStateManager.registerChangeListener(triggerManager)
        } else {
            triggerManager.getStateDependencies().forEach {
                stateManager.registerStateChangeListener(it, triggerManager)
            }
        }

    }

    /**
     * An unknown key is ignored; the manager's stored dependencies decide how it is unsubscribed,
     * so this mirrors what addTrigger registered.
     */
    private fun removeTrigger(id: TriggerId) {
        val trigger = triggers.remove(id)
        if (trigger != null) {
            if (trigger.isFluidDependent()) {
                fluidStateManager.removeChangeListener(trigger)
            } else {
                trigger.getStateDependencies().forEach { stateManager.removeStateChangeListener(it, trigger) }
            }
        }
    }

    private enum class TriggerScope {
        RUN,
        PROCEDURE
    }

    private class TriggerId(
        val name: String,
        val scope: TriggerScope,
        val system: Boolean = false
    ) {
        /**
         * All three fields count, so one name can exist once per scope and once more as a system
         * procedure trigger.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is TriggerId) return false

            if (name != other.name) return false
            if (system != other.system) return false
            if (scope != other.scope) return false

            return true
        }

        /**
         * Combines the same three fields as equals, so equal keys always land in the same map
         * bucket.
         */
        override fun hashCode(): Int {
            var result = name.hashCode()
            result = 31 * result + system.hashCode()
            result = 31 * result + scope.hashCode()
            return result
        }

    }
}
