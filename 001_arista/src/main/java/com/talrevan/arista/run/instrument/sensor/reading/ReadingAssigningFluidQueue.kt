package com.talrevan.arista.run.instrument.sensor.reading

import com.talrevan.arista.run.instrument.fluid.FluidQueue
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.run.instrument.fluid.FluidSegmentTracker
import java.math.BigDecimal

/**
 * Tracks volume segments before then after they have passed the center of the queue. Tags segments as
 * expecting a reading when they are added to this queue, so a reading can be assigned after the segments
 * have been pushed past the center.
 */
open class ReadingAssigningFluidQueue(
    private val readingType: String,
    volumeInMilliliters: BigDecimal
) : FluidQueue(volumeInMilliliters) {

    /**
     * Used to make itemSegments at the center of the fluidSegments have interpolated values, since they
     * are in the middle of two data values (past reading and current reading).
     */
    private val segmentTracker = FluidSegmentTracker()
    private var lastTrackedSegment: FluidSegment? = null

    override fun addSegments(newSegments: List<FluidSegment>): List<FluidSegment> {
        newSegments.forEach { segment ->
            segment.addProperty(ExpectingFluidReading(readingType))
        }

        // Tagging happens before the queue accepts the segments, so overflowing segments also
        // leave still expecting a reading of this type.
        var overflowSegments = super.addSegments(newSegments)

        this.trackSegmentsMovedPassCenter(overflowSegments)

        return overflowSegments
    }

    /**
     * Assigns the reading to the segment at the center of the queue and interpolated readings to the
     * segments tracked since the last assignment. Does nothing unless the queue is exactly full.
     */
    fun assignReadingToCenter(fluidReading: FluidReading<*>) {
        splitAtCenter()?.let { segment ->
            this.addReadingToSegment(segment, fluidReading)
            interpolateReadingForTrackedSegments(fluidReading, segment.volumeInMilliliters)
            this.lastTrackedSegment = segment
        }
    }

    override fun addToSegments(segments: MutableList<FluidSegment>, segment: FluidSegment) {
        super.addToSegments(segments, segment)
        // A leaving segment may be merged into the one before it, which then holds its place.
        if (segment === lastTrackedSegment && segments.last() !== segment) {
            lastTrackedSegment = segments.last()
        }
    }

    private fun trackSegmentsMovedPassCenter(overflowSegments: List<FluidSegment>) {
        this.lastTrackedSegment?.let { lastTracked ->
            val segmentsAfterCenter = getSegmentsAfterCenter()

            // Resume tracking just after the last tracked segment so segments already tracked are
            // not tracked twice.
            var indexOfLastTracked = segmentsAfterCenter.indexOf(lastTracked)
            if (indexOfLastTracked >= 0) {
                segmentTracker.trackAll(segmentsAfterCenter.subList(indexOfLastTracked + 1, segmentsAfterCenter.size))
            }
            else {
                // The last tracked segment may have been pushed out of the queue; then tracking
                // resumes from its place in the overflow, followed by every segment still before
                // the center.
                indexOfLastTracked = overflowSegments.indexOf(lastTracked)
                if (indexOfLastTracked >= 0) {
                    segmentTracker.trackAll(overflowSegments.subList(indexOfLastTracked + 1, overflowSegments.size))
                } else {
                    // The last tracked segment is in neither list, so all overflow is treated as
                    // newly passed the center.
                    segmentTracker.trackAll(overflowSegments)
                }

                segmentTracker.trackAll(segmentsAfterCenter)
            }
        } ?: run {
            // Nothing tracked yet: overflow segments passed the center before those still in the
            // queue, so they are tracked first.
            segmentTracker.trackAll(overflowSegments)
            segmentTracker.trackAll(getSegmentsAfterCenter())
        }

        val trackedSegments = segmentTracker.tracked()
        if (trackedSegments.isNotEmpty()) {
            this.lastTrackedSegment = trackedSegments.last()
        }
    }

    private fun getSegmentsAfterCenter(): List<FluidSegment> {
        // Without a full queue there is no center, so nothing counts as past it.
        if (currentTotalVolume().compareTo(volumeInMilliliters) != 0)
            return listOf()

        val segmentsAfterCenter = mutableListOf<FluidSegment>()
        var sumVolume = BigDecimal.ZERO
        // For example, a 5 mL queue gives a half volume of 2.5 mL.
        val halfVolume = volumeInMilliliters.divide(BigDecimal(2))

        for (s in fluidSegments.tracked()) {
            sumVolume += s.volumeInMilliliters
            // Only segments lying wholly before half the volume are kept; the one straddling the
            // center is left out because splitAtCenter handles it.
            if (sumVolume < halfVolume) {
                segmentsAfterCenter.add(s)
            }
        }

        return segmentsAfterCenter
    }

    /**
     * Splits the segment of this queue that is at the center of this queue. Returns null unless the queue
     * holds exactly [volumeInMilliliters] of volume.
     */
    private fun splitAtCenter(): FluidSegment? {
        if (currentTotalVolume().compareTo(volumeInMilliliters) != 0)
            return null // No center unless the queue is exactly full

        var sumVolume = BigDecimal.ZERO
        val halfVolume = volumeInMilliliters.divide(BigDecimal(2))

        for (s in fluidSegments.tracked()) {
            val newTotalVolume = sumVolume + s.volumeInMilliliters
            // Example: with a 4 mL half and segments of 3 and 2 mL, the second crosses at 5, so a
            // 1 mL piece is split off it.
            if (newTotalVolume >= halfVolume) {
                return if (newTotalVolume.compareTo(halfVolume) == 0)
                    s
                else
                    s.split(halfVolume.subtract(sumVolume))
            } else {
                sumVolume = newTotalVolume
            }
        }

        // Reached only if the segment volumes do not add up to the full total checked above.
        throw Exception("Center could not be found (not possible).")
    }

    private fun interpolateReadingForTrackedSegments(fluidReading: FluidReading<*>, startingVolume: BigDecimal) {
        var volumeFromReading = startingVolume

        // Walks back from the segment nearest the center, so each distance from the reading grows
        // by the volume of the segments already passed.
        for (trackedSegment in segmentTracker.tracked().reversed()) {
            addReadingToSegment(trackedSegment, fluidReading.getInterpolation(volumeFromReading))
            // Forgetting each segment once it is assigned means the next reading interpolates only
            // segments that arrived since.
            segmentTracker.forget(trackedSegment)
            volumeFromReading += trackedSegment.volumeInMilliliters
        }
    }

    private fun addReadingToSegment(segment: FluidSegment, fluidReading: FluidReading<*>?) {
        if (fluidReading != null) {
            segment.addProperty(fluidReading)
        }

        // If reading with this type needed a reading, then it no longer needs it
        segment.removeProperties(ExpectingFluidReading::class.java) { it.type == readingType }
    }
}
