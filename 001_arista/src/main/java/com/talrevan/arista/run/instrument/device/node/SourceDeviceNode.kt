package com.talrevan.arista.run.instrument.device.node

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.configuration.Source
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidMixture
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import java.math.BigDecimal

/** Implementation of [VesselDeviceNode] that represents a [Source] instrument device. */
open class SourceDeviceNode(
    stateManager: VesselStateManager,
    device: Source,
    changeHandler: FluidConnectionChangeHandler
) : VesselDeviceNode(stateManager, device, changeHandler) {

    /**
     * Starts at the node's full configured volume, so a source begins full and only ever
     * decreases.
     */
    private var currentVolumeInMilliliters = volumeInMilliliters

    /**
     * Publishes the starting volume at construction, before any extraction, so the state shows the
     * full amount from the outset.
     */
    init {
        stateManager.setVolume(currentVolumeInMilliliters)
    }

    /** Throws an [Exception] as fluids cannot be added to a [Source]. */
    override fun addFluids(fluidSegments: List<FluidSegment>): List<FluidSegment> {
        throw Exception("Fluids cannot be added to a ${this::class.java.simpleName}")
    }

    /**
     * Returns a [FluidSegment] of [extractingVolumeInMilliliters] mL of [Source] liquid on
     * [channel] if it doesn't exceed the source's remaining volume.
     */
    open fun extractFluidVolume(channel: Channel, extractingVolumeInMilliliters: BigDecimal): FluidSegment {
        // Extracting exactly the remaining volume is allowed and leaves zero; only a strictly
        // larger amount throws.
        if (extractingVolumeInMilliliters > currentVolumeInMilliliters) {
            throw Exception("Extracting $extractingVolumeInMilliliters exceeds current volume of " +
                    "$currentVolumeInMilliliters from $this.")
        }

        // State is changed only after the check passes, so a failed extraction leaves both the
        // count and the published volume untouched.
        currentVolumeInMilliliters -= extractingVolumeInMilliliters
        stateManager.setVolume(currentVolumeInMilliliters)

        // The segment holds pure source liquid: a fraction of one on the given channel, tagged
        // with this source's id.
        return FluidSegment(
            extractingVolumeInMilliliters,
            mapOf(channel to FluidMixture(BigDecimal.ONE, device.id!!))
        )
    }
}
