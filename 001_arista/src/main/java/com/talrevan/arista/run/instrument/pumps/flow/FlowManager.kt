package com.talrevan.arista.run.instrument.pumps.flow

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.run.instrument.device.node.SourceDeviceNode
import com.talrevan.arista.run.instrument.device.node.TubeNode
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeListener
import com.talrevan.arista.run.instrument.fluid.FluidMixture
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.run.instrument.fluid.traceBranchlessPathTo
import com.talrevan.arista.run.state.StateManager
import com.talrevan.arista.transport.message.arista.field.run.pumps.PercentBField
import java.math.BigDecimal
import java.math.MathContext

/**
 * Moves the fluid the pumps deliver. Each pumped volume is drawn from the sources feeding the
 * pumps of [channelPumpNodes], joined into one segment at [startNode] (the mixer, or the only pump)
 * and pushed downstream of it, away from [upstreamNodes].
 *
 * @property pumpOutletNodes The nodes right after the pumps, where the high-pressure path begins.
 */
open class FlowManager(
    private val stateManager: StateManager,
    private val channelPumpNodes: Map<Channel, FluidNode>,
    private val startNode: FluidNode,
    private val upstreamNodes: Set<FluidNode>,
    private val pumpOutletNodes: Set<FluidNode>,
    changeHandler: FluidConnectionChangeHandler
) {
    /**
     * Called in registration order whenever the lowest limit changes.
     */
    private val minPressureLimitListeners = mutableListOf<(Double) -> Unit>()
    /**
     * The limit last told to listeners, used to report only changes; null until the first listener
     * registers.
     */
    @Volatile
    private var minPressureLimitMegaPascals: Double? = null

    init {
        // Every change of connections may alter the flow path and so its lowest limit.
        changeHandler.registerChangeListener(object : FluidConnectionChangeListener {
            override fun changed() {
                updateMinPressureLimit()
            }
        })
    }

    /**
     * Flows [volumeInMilliliters] of pumped fluid: the pumps of channels A and B draw their share,
     * set by the current percent B, from their sources, and the mixed segment is pushed
     * downstream. With a single pump, that pump draws all of it. Fluid with nowhere to go throws.
     */
    open fun flowVolume(volumeInMilliliters: BigDecimal) {
        // Zero or negative volumes move nothing and draw nothing from the sources.
        if (volumeInMilliliters <= BigDecimal.ZERO) {
            return
        }

        // A channel with a zero share, such as A at 100 %B, draws nothing from its source.
        val channelSegments = getChannelVolumes(volumeInMilliliters)
            .filterValues { it > BigDecimal.ZERO }
            .map { (channel, volume) -> getSource(channel).extractFluidVolume(channel, volume) }

        // Each channel's share of the joined segment is its part of the whole volume.
        val mixedFluids = channelSegments.flatMap { segment ->
            val share = segment.volumeInMilliliters.divide(volumeInMilliliters, MathContext.DECIMAL128)
            // For example, 2 mL at 25 %B draws 1.5 mL of A, a share of 0.75, so A's 100% mixture
            // enters the joined segment as 75%.
            segment.fluids.map { (channel, mixture) ->
                channel to FluidMixture(mixture.percent.multiply(share, MathContext.DECIMAL128), mixture.fluidId)
            }
        }.toMap()

        // Any fluid pushed past the end of the path comes back as overflow.
        val overflow = FluidPropagator(startNode, upstreamNodes)
            .propagate(listOf(FluidSegment(volumeInMilliliters, mixedFluids)))
        if (overflow.isNotEmpty()) {
            throw Exception("Fluid pumped from $startNode has nowhere to go.")
        }
    }

    /**
     * Tells [listener] the lowest tube-end pressure limit on the current flow path now, and again
     * whenever a change of connections alters it.
     */
    open fun registerMinPressureLimitListener(listener: (Double) -> Unit) {
        // The listener is told the current limit at once, on the registering thread.
        minPressureLimitListeners.add(listener)
        val minPressureLimit = getMinPressureLimit()
        minPressureLimitMegaPascals = minPressureLimit
        listener(minPressureLimit)
    }

    private fun updateMinPressureLimit() {
        // With no listeners, the path is not walked at all.
        if (minPressureLimitListeners.isEmpty()) {
            return
        }
        val minPressureLimit = getMinPressureLimit()
        if (minPressureLimit != minPressureLimitMegaPascals) {
            minPressureLimitMegaPascals = minPressureLimit
            // The list is copied, so a listener may register another listener while this runs.
            minPressureLimitListeners.toList().forEach { it(minPressureLimit) }
        }
    }

    /**
     * The lowest pressure limit of either end of the tubes from the pumps to the end of the path;
     * [Double.MAX_VALUE] when none has one.
     */
    private fun getMinPressureLimit(): Double =
        (pumpOutletNodes + FluidPropagator(startNode, upstreamNodes).getPath())
            .filterIsInstance<TubeNode>()
            .flatMap { listOfNotNull(it.inputPressureLimitMegapascals, it.outputPressureLimitMegapascals) }
            .minOrNull() ?: Double.MAX_VALUE

    private fun getChannelVolumes(volumeInMilliliters: BigDecimal): Map<Channel, BigDecimal> {
        // A single pump delivers the whole volume whatever the percent B.
        if (channelPumpNodes.size == 1) {
            return mapOf(channelPumpNodes.keys.single() to volumeInMilliliters)
        }
        // Percent B runs from 0 to 100.
        val percentB = BigDecimal((stateManager.getState(PercentBField()) as Double? ?: 0.0).toString())
        // The percent went through its text form, so 25.0 stays exactly 25. For example, 2 mL at
        // 25 %B gives 2 × 25 = 50, moved two places, so 0.50 mL of B.
        val volumeB = volumeInMilliliters.multiply(percentB).movePointLeft(2)
        // A takes the remainder, so A and B always add up to the whole volume. With two or more
        // pumps, their channels must be A and B.
        return mapOf(Channel.A to volumeInMilliliters.subtract(volumeB), Channel.B to volumeB)
    }

    private fun getSource(channel: Channel): SourceDeviceNode {
        val pumpNode = channelPumpNodes[channel] ?: throw Exception("No pump is assigned to channel $channel.")
        // The source must be reached from the pump along a path without branches; otherwise this
        // throws.
        return pumpNode.traceBranchlessPathTo { it is SourceDeviceNode } as SourceDeviceNode?
            ?: throw Exception("No source feeds the pump of channel $channel.")
    }
}
