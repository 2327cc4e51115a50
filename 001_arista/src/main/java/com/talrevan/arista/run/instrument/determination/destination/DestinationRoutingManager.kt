/*
 * Turns routed fluid into commands for the outlet selector. Each incoming segment's
 * FluidDestination is compared with the destination last commanded. Only a change queues a
 * RouteToDestinationInstruction through the instruction delegator. Segments without a destination
 * leave the remembered one unchanged.
 */
package com.talrevan.arista.run.instrument.determination.destination

import com.talrevan.arista.model.instruction.run.RouteToDestinationInstruction
import com.talrevan.arista.run.InstructionDelegator
import com.talrevan.arista.run.instrument.event.DeviceFluidEventListener
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.common.util.atMostOne

class DestinationRoutingManager(
    private val outletSelectorDeviceId: Long,
    private val instructionDelegator: InstructionDelegator
) : DeviceFluidEventListener {

    /**
     * Null until the first tagged segment arrives, so that segment always queues an instruction.
     */
    private var currentDestination: Long? = null

    override fun onFluids(fluidSegments: List<FluidSegment>) {
        fluidSegments.forEach {
            val fluidDestination = it.getProperties(FluidDestination::class.java).atMostOne()
            if ((fluidDestination != null) && (fluidDestination.id != currentDestination)) {

                currentDestination = fluidDestination.id

                instructionDelegator.addInstructions(
                    listOf(
                        RouteToDestinationInstruction(outletSelectorDeviceId, currentDestination!!)
                    )
                )
            }
        }
    }

}
