/*
 * Supplies a single accessor for channel B's percentage. It finds the segment holding the given
 * volume after the entry valve and reads that segment's channel B percent.
 */
package com.talrevan.arista.run.instrument.determination.fluid.state.access

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.transport.message.arista.field.Field
import com.talrevan.arista.transport.message.arista.field.fluid.FluidPercentBField
import java.math.BigDecimal

internal open class FluidSegmentMixtureAccessCreator(
    private val segmentOffsetCalculator: SegmentOffsetCalculator = SegmentOffsetCalculator()
) {
    open fun getAccessors(
        currentFluidSegment: FluidSegment,
        pastFluidSegments: List<FluidSegment>
    ): Map<Field, (Double) -> BigDecimal> = mapOf(
        FluidPercentBField() to { volumeAfterEntryValve: Double ->
            val segment = segmentOffsetCalculator.getSegmentOffset(
                currentFluidSegment,
                pastFluidSegments,
                volumeAfterEntryValve.toString().toBigDecimal()
            ).segment

            val mixture = segment.fluids[Channel.B]
            // A segment with no channel B fluid yields zero rather than an error; only a volume
            // beyond all segments throws, from the offset lookup.
            mixture?.percent ?: BigDecimal.ZERO
        }
    )
}
