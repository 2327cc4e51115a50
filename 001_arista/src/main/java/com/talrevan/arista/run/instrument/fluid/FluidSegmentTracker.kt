package com.talrevan.arista.run.instrument.fluid

/**
 * An ordered list of [FluidSegment]s that follows their splits (the split-off part is tracked
 * just before its origin) and merges (an absorbed segment is forgotten).
 */
class FluidSegmentTracker {
    /**
     * Kept in tracking order; a split-off part is inserted just before its origin.
     */
    private val segments = mutableListOf<FluidSegment>()

    fun track(segment: FluidSegment) {
        segments.add(segment)
        // This back-reference is how a segment's split and merge reach the tracker.
        segment.trackers.add(this)
    }

    fun trackAll(newSegments: List<FluidSegment>) {
        newSegments.forEach { track(it) }
    }

    fun forget(segment: FluidSegment) {
        if (segments.remove(segment)) {
            segment.trackers.remove(this)
        }
    }

    /**
     * A copy of the tracked segments, in order.
     */
    fun tracked(): List<FluidSegment> = segments.toList()

    fun isNotEmpty(): Boolean = segments.isNotEmpty()

    /**
     * Throws when nothing is tracked.
     */
    fun last(): FluidSegment = segments.last()

    internal fun trackBefore(newSegment: FluidSegment, segment: FluidSegment) {
        // The origin must be tracked here. The new part takes the origin's index and moves the
        // origin back one place.
        segments.add(segments.indexOf(segment), newSegment)
        newSegment.trackers.add(this)
    }
}
