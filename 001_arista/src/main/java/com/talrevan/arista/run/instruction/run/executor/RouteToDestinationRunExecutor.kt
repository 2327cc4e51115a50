/*
 * Routes the given device to the given destination through the instrument's destination
 * selections.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.instruction.run.RouteToDestinationInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class RouteToDestinationRunExecutor(private val instruction: RouteToDestinationInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        // Both ids are checked with !! before the call, so if either one is missing it throws and
        // no selection changes.
        context.instrument.destinations.setDeviceForSelection(
            instruction.deviceId!!,
            instruction.destinationId!!
        )
    }
}
