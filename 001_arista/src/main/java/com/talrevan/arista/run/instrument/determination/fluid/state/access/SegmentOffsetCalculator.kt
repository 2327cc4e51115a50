package com.talrevan.arista.run.instrument.determination.fluid.state.access

import com.talrevan.arista.run.instrument.fluid.FluidSegment
import java.math.BigDecimal

/**
 * Given a "current" segment and a list of "previous" (past) segments, walks a requested offset down through the
 * segments, starting with the last past segment, and returns the segment it falls in with the remaining offset.
 */
internal open class SegmentOffsetCalculator {
    open fun getSegmentOffset(
        currentFluidSegment: FluidSegment,
        pastFluidSegments: List<FluidSegment>,
        requestedOffset: BigDecimal
    ): SegmentOffset {
        var currentSegment = currentFluidSegment
        // Starting at size makes the first decrement land on the last, newest past segment.
        var currentIndex = pastFluidSegments.size
        var offset = requestedOffset

        // Offsets equal to a segment's volume belong to the next older segment, e.g. volumes 2
        // current, 3 past, offset 2 gives the past segment with offset 0.
        while (offset >= currentSegment.volumeInMilliliters) {
            currentIndex--
            if (currentIndex < 0) {
                // Running out of past segments means the volume predates all recorded fluid.
                throw NoDataForAccessException()
            }
            offset = offset.subtract(currentSegment.volumeInMilliliters)
            currentSegment = pastFluidSegments[currentIndex]
        }

        return SegmentOffset(currentSegment, offset)
    }
}
