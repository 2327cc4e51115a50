/*
 * Pairs the segment a requested volume falls in with the offset remaining inside it.
 */
package com.talrevan.arista.run.instrument.determination.fluid.state.access

import com.talrevan.arista.run.instrument.fluid.FluidSegment
import java.math.BigDecimal

class SegmentOffset(
    val segment: FluidSegment,
    val offset: BigDecimal
)
