/*
 * Injects sample fluid by pushing one segment of pure injection-channel fluid from the injection
 * node through a FluidPropagator. The caller can give the volume; otherwise it is measured along
 * the branchless path from the injection node up to a vessel.
 */
package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.run.instrument.device.node.InternalDeviceNode
import com.talrevan.arista.run.instrument.device.node.VesselDeviceNode
import com.talrevan.arista.run.instrument.fluid.FluidMixture
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.run.instrument.fluid.InjectionNode
import com.talrevan.arista.run.instrument.fluid.traceBranchlessPathTo
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.persistence.RotaryState
import com.talrevan.arista.run.instrument.pumps.flow.FluidPropagator

import java.math.BigDecimal

/**
 * Rotary valve that injects sample fluid from its injection node.
 */
class SampleInjectorManager(
    initialRotaryState: RotaryState,
    driver: RotaryValveDriver,
    stateManager: RotaryStateManager,
    pauseManager: PauseManager,
    positionConnections: Map<Long, Map<InternalDeviceNode, List<FluidNode>>>,
    private val injectionNode: InjectionNode
): ConnectedRotaryManager(initialRotaryState, driver, stateManager, pauseManager, positionConnections) {

    /**
     * Injects the given volume; without one, injects enough to fill the path up to the next vessel.
     */
    fun injectFluid(
        volumeMilliliters: Double? = null
    ) {
        // The Double goes through its string form so BigDecimal keeps the decimal as written, and
        // 0.1 stays 0.1 rather than its binary expansion.
        val volume = volumeMilliliters?.let { BigDecimal(it.toString()) }
            ?: run {
                var foundDestination = false
                var runningVolume = BigDecimal.ZERO
                // A vessel's own volume is not added, so nodes of 0.5 and 0.3 mL followed by a
                // vessel give 0.8.
                injectionNode.traceBranchlessPathTo {
                    foundDestination = it is VesselDeviceNode
                    runningVolume += if (foundDestination) BigDecimal.ZERO else it.volumeInMilliliters
                    foundDestination
                }
                // Each visited node overwrites the flag, so only the last node visited decides
                // whether this throws.
                if (!foundDestination) {
                    throw Exception("Failed to find a destination vessel to inject fluid up to.")
                }
                runningVolume
            }

        FluidPropagator(injectionNode).propagate(listOf(FluidSegment(volume, mapOf(Channel.INJECTION to FluidMixture(BigDecimal.ONE, null))))).also {
            // Any segments returned by the propagator are treated as excess and cause a throw.
            if (it.isNotEmpty()) {
                throw Exception("Excess fluid.")
            }
        }
    }

}
