package com.talrevan.arista.run.trigger

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.instruction.fluid.FluidInstruction
import com.talrevan.arista.model.trigger.Trigger
import com.talrevan.arista.run.InstructionDelegator
import com.talrevan.arista.run.instrument.determination.fluid.state.FluidStateChangeListener
import com.talrevan.arista.run.instrument.determination.fluid.state.access.NoDataForAccessException
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.run.state.RunStateChangeListener
import com.talrevan.arista.run.trigger.condition.ConditionHandler
import com.talrevan.arista.run.trigger.condition.ConditionHandlerFactory
import com.talrevan.arista.transport.message.arista.event.TriggerActivatedEvent
import com.talrevan.arista.transport.message.arista.field.Field
import com.talrevan.arista.transport.message.arista.field.fluid.FluidField
import java.util.concurrent.atomic.AtomicLong

/**
 * Manages a single trigger added through the [TriggerCollection].
 *
 * A trigger is the combination of the condition that should be evaluated and the instructions that should run
 * when that condition is met. When a state change satisfies the condition, the instructions are passed to the
 * [InstructionDelegator].
 */
class TriggerManager(
    conditionHandlerFactory: ConditionHandlerFactory,
    private val eventManager: EventManager,
    private val instructionDelegator: InstructionDelegator,
    private val trigger: Trigger
) : RunStateChangeListener, FluidStateChangeListener {
    /**
     * The trigger condition must be non-null; construction throws otherwise.
     */
    private val conditionHandler: ConditionHandler = conditionHandlerFactory.getConditionHandler(trigger.condition!!)
    private val dependencies: Set<Field> = conditionHandler.getDependencies()
    private val occurrences = AtomicLong(0)

    /**
     * True when any dependency is a FluidField, even if other dependencies are not.
     */
    fun isFluidDependent(): Boolean {
        return dependencies.filterIsInstance<FluidField>().isNotEmpty()
    }

    fun getStateDependencies(): Set<Field> {
        return dependencies
    }

    /**
     * This method is called to notify the manager that a change in the runState has occurred.
     */
    override fun runStateChanged(state: Map<Field, Any>) {
        // Guards the split made in TriggerCollection: fluid triggers must only be registered with
        // the fluid state manager.
        if (isFluidDependent()) {
            throw Exception("Fluid dependent trigger should not be notified of run state changes.")
        }
        tryExecuteTrigger(state) { trigger.instructions!! }
    }

    /**
     * This method is called to notify the manager of a change in the fluid data. If the condition is met, the
     * trigger's non-fluid instructions are passed to the delegator and its fluid instructions are returned.
     */
    override fun fluidStateChanged(state: Map<Field, Any>): List<FluidInstruction> {
        val fluidInstructions = mutableListOf<FluidInstruction>()
        // Checked after the list is allocated but before any evaluation, so a misregistered
        // trigger throws without running anything.
        if (!isFluidDependent()) {
            throw Exception("Non fluid dependent trigger should not be notified of fluid state changes.")
        }

        // When no fluid data is available, the condition is treated as unmet and an empty list is
        // returned.
        try {
            tryExecuteTrigger(state) {
                val instructions = mutableListOf<Instruction>()
                // Partitions the instructions: fluid ones are returned to the caller and the rest
                // go to the delegator. This happens only when the condition holds.
                trigger.instructions!!.forEach {
                    if (it is FluidInstruction) {
                        fluidInstructions.add(it)
                    } else {
                        instructions.add(it)
                    }
                }
                instructions
            }
        } catch (e: NoDataForAccessException) {
            // No data to evaluate the condition against; nothing is executed.
        }

        // Returns a copy, so the caller cannot change the collected list.
        return fluidInstructions.toList()
    }

    /**
     * Used to try to execute the trigger's instructions given the provided state. The [instructionProvider]
     * supplies the instructions to pass to the delegator, so run and fluid callers can select them differently.
     */
    private fun tryExecuteTrigger(
        state: Map<Field, Any>,
        instructionProvider: () -> List<Instruction>
    ) {
        // Runs on every notification whose condition is true, at most maxOccurrences times when
        // that is set.
        val maxOccurrences = trigger.maxOccurrences
        if (maxOccurrences != null && occurrences.get() >= maxOccurrences) return
        if (conditionHandler.evaluate(state)) {
            if (maxOccurrences != null && occurrences.getAndIncrement() >= maxOccurrences) return
            if (trigger !is SystemTrigger) {
                // The event is built later, from the run time and volume the event manager
                // provides.
                eventManager.registerEvent {
                        runTime: Long, runVolume: Double ->
                    TriggerActivatedEvent(trigger, runTime, runVolume)
                }
            }
            // Called even when the provider returns an empty list.
            instructionDelegator.addInstructions(instructionProvider())
        }
    }
}
