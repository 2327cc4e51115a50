/*
 * Turns the gradient steps into a trigger, queues a percent B instruction from its condition,
 * flags the run state and registers the trigger for the procedure.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.SetPercentBInstruction
import com.talrevan.arista.model.instruction.run.SetGradientInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext
import com.talrevan.arista.run.trigger.gradient.GradientTrigger

class SetGradientRunExecutor(private val instruction: SetGradientInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        // A null step list throws here, before anything is queued or registered.
        val trigger = GradientTrigger(instruction.gradientSteps!!)
        context.addInstructions(listOf(SetPercentBInstruction(trigger.condition.percentB.toDouble())))

        context.state.setHasGradient()
        context.triggers.addSystemProcedureTrigger(trigger)
    }
}
