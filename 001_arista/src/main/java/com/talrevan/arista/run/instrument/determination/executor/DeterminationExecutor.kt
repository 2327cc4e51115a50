package com.talrevan.arista.run.instrument.determination.executor

import com.talrevan.arista.run.instrument.determination.DeterminationContext

/**
 * Carries out one fluid instruction on the fluid at the determination point.
 */
interface DeterminationExecutor {
    /**
     * Acts on the fluid that the context holds at the moment of the call.
     */
    fun execute(context: DeterminationContext)
}
