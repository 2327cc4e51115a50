package com.talrevan.arista.run.instrument.determination.fluid.state

import com.talrevan.arista.model.instruction.fluid.FluidInstruction
import com.talrevan.arista.transport.message.arista.field.Field

/**
 * Called once for each segment that reaches the determination point, possibly off the session
 * thread.
 */
interface FluidStateChangeListener {
    /**
     * The state holds the run state and, under fluid fields, accessors of the fluid at the
     * determination point; the fluid instructions returned act on that same fluid.
     */
    fun fluidStateChanged(state: Map<Field, Any>): List<FluidInstruction>
}
