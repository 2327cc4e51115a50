/*
 * Selects every default destination on the instrument, then passes the default and labeled
 * destinations to the determination unit as its routing.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.SetDestinationRoutingInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class SetDestinationRoutingRunExecutor(private val instruction: SetDestinationRoutingInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        // Iterating in reverse means the first listed default destination receives the last
        // selection call.
        instruction.defaultDestinations!!.destinations.reversed().forEach { destination ->
            context.instrument.destinations.setSelection(destination.id!!)
        }
        context.instrument.determination!!.setDestinationRouting(
            instruction.defaultDestinations!!,
            instruction.labeledDestinations
        )
    }
}
