package com.talrevan.arista.run.instrument.device.node

import com.talrevan.arista.model.configuration.TemporaryDevice
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidSegment

/**
 * Implementation of [TempDeviceNode] that represents an [ArisTA vessel][TemporaryDevice] that can
 * be suitable for mixing or holding fluids.
 */
open class VesselDeviceNode(
    protected val stateManager: VesselStateManager,
    device: TemporaryDevice,
    changeHandler: FluidConnectionChangeHandler
) : TempDeviceNode(device, changeHandler) {

    /**
     * Adds [fluidSegments] to [fluidQueue] of [FluidNode], filling up to [volumeInMilliliters] before
     * throwing an [Exception] for fluid overflow. Returns an empty list as nothing flows out.
     */
    override fun addFluids(fluidSegments: List<FluidSegment>): List<FluidSegment> =
        super.addFluids(fluidSegments).let {
            // Excess segments with no fluids count as empty space rather than overflow; only real
            // fluid past capacity throws.
            if (it.any { fluidSegment -> fluidSegment.fluids.isNotEmpty() }) {
                throw Exception("Vessel ${device.id!!} fluid overflow.")
            }

            // Published only after the overflow check, so a rejected add never updates the vessel
            // volume state.
            stateManager.setVolume(getFluidQueue().currentTotalVolume())
            // A vessel never passes fluid downstream.
            emptyList<FluidSegment>()
        }
}
