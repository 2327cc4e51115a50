/*
 * A fixed-capacity queue of fluid segments held in a FluidSegmentTracker. It starts holding its
 * full capacity as one segment. New segments are added at the back, and any volume above capacity
 * is extracted from the front and returned. Extraction splits the front segment when only part of
 * it is needed, and it merges neighbouring extracted segments whenever tryMerge reports success.
 */
package com.talrevan.arista.run.instrument.fluid

import java.math.BigDecimal

open class FluidQueue(
    protected val volumeInMilliliters: BigDecimal,
) {

    protected val fluidSegments = FluidSegmentTracker()

    init {
        fluidSegments.track(FluidSegment(volumeInMilliliters))
    }

    open fun currentTotalVolume(): BigDecimal {
        return fluidSegments.tracked().fold(BigDecimal.ZERO) { acc, fluidSegment ->
            acc.add(fluidSegment.volumeInMilliliters)
        }
    }

    /**
     * Adds and tracks fluidSegments, returns fluid segments that overflowed.
     */
    open fun addSegments(newSegments: List<FluidSegment>): List<FluidSegment> {
        newSegments.forEach {
            addToTracker(it)
        }

        // A total of 13 mL in a 10 mL queue extracts 3 mL from the front. A total at or below
        // capacity returns an empty list.
        val overflowVolume = currentTotalVolume().subtract(volumeInMilliliters)

        return if (overflowVolume > BigDecimal.ZERO) {
            // Extract the overflow
            extract(overflowVolume)
        } else {
            listOf()
        }
    }

    /**
     * Extracts [extractVolume] of fluid and returns a list of fluid segments.
     */
    open fun extract(extractVolume: BigDecimal): List<FluidSegment> {
        // The check runs before any segment is touched, so a request that is too large leaves the
        // queue unchanged.
        if (extractVolume > currentTotalVolume()) {
            throw Exception("Extracted volume ($extractVolume) exceeds available volume (${currentTotalVolume()}).")
        }

        val extractedSegments = mutableListOf<FluidSegment>()
        var requiredVolume = extractVolume

        while (requiredVolume > BigDecimal.ZERO) {
            // Each taken segment is forgotten by addToSegments, so the next pass reads the
            // following front segment.
            val nextSegment = fluidSegments.tracked().first()
            if (nextSegment.volumeInMilliliters > requiredVolume) {
                addToSegments(extractedSegments, nextSegment.split(requiredVolume))
                requiredVolume = BigDecimal.ZERO
            } else {
                addToSegments(extractedSegments, nextSegment)
                // Needing 5 mL from front segments of 2 mL and 4 mL takes the 2 mL whole, then
                // splits 3 mL off the 4 mL segment.
                requiredVolume -= nextSegment.volumeInMilliliters
            }
        }

        return extractedSegments
    }

    private fun addToTracker(segment: FluidSegment) {
        val last = if (fluidSegments.isNotEmpty()) {
            fluidSegments.last()
        } else null

        fluidSegments.track(segment)
        // The tail is read before tracking, so the new segment is offered to the previous tail for
        // merging.
        last?.tryMerge(segment)
    }

    protected open fun addToSegments(segments: MutableList<FluidSegment>, segment: FluidSegment) {
        fluidSegments.forget(segment)
        // See if the last segment can be merged with the segment we're adding.
        if (!(segments.isNotEmpty() && segments.last().tryMerge(segment))) {
            segments.add(segment)
        }
    }
}
