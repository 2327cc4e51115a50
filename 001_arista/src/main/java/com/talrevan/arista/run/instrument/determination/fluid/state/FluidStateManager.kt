package com.talrevan.arista.run.instrument.determination.fluid.state

import com.talrevan.arista.model.instruction.fluid.FluidInstruction
import com.talrevan.arista.run.instrument.determination.fluid.state.access.FluidSegmentAccessCreator
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.run.state.StateManager
import com.talrevan.arista.transport.message.arista.field.Field
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tells the fluid dependent listeners about each segment reaching the determination point.
 */
open class FluidStateManager(
    private val stateManager: StateManager
) {
    private val fluidSegmentAccessCreator = FluidSegmentAccessCreator()

    // Listeners are added and removed by the session thread while fluid arrives on others.
    private val listeners = CopyOnWriteArrayList<FluidStateChangeListener>()

    /**
     * Duplicates are allowed: a listener registered twice is called twice, and one removal drops
     * only one copy.
     */
    open fun registerChangeListener(listener: FluidStateChangeListener) {
        listeners.add(listener)
    }

    open fun removeChangeListener(listener: FluidStateChangeListener) {
        listeners.remove(listener)
    }

    /**
     * Each listener gets the run state plus accessors of [fluidSegment] (older fluid through
     * [pastFluidSegments], newest last); the fluid instructions of all listeners are returned in
     * listener order.
     */
    open fun setFluidState(
        fluidSegment: FluidSegment,
        pastFluidSegments: List<FluidSegment>
    ): List<FluidInstruction> {
        // For a key in both maps, the fluid accessor replaces the run state value.
        val state: Map<Field, Any> = stateManager.getSnapshot() +
            fluidSegmentAccessCreator.getAccessors(fluidSegment, pastFluidSegments)

        // Iterates over a snapshot, so a listener added or removed during the call counts from the
        // next segment. An exception from one listener skips those after it.
        return listeners.flatMap { it.fluidStateChanged(state) }
    }
}
