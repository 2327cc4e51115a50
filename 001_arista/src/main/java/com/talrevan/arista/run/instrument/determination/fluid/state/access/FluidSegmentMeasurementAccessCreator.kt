/*
 * For each field value reported by a fluid reading on the current segment, returns an accessor
 * that takes a volume after the entry valve and finds the segment holding that volume through
 * SegmentOffsetCalculator. It then reads the same field from the reading with the same id on that
 * segment, interpolating when the volume falls inside it. Missing data only surfaces as
 * NoDataForAccessException when an accessor is called, not when the map is built.
 */
package com.talrevan.arista.run.instrument.determination.fluid.state.access

import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.run.instrument.sensor.reading.FluidReading
import com.talrevan.arista.transport.message.arista.field.Field
import com.talrevan.arista.transport.message.arista.field.fluid.FluidField
import com.talrevan.common.util.only
import java.math.BigDecimal

/**
 * Creates accessors for FluidReading's on the current and past segments.
 */
internal open class FluidSegmentMeasurementAccessCreator(
    private val segmentOffsetCalculator: SegmentOffsetCalculator = SegmentOffsetCalculator()
) {
    open fun getAccessors(
        currentFluidSegment: FluidSegment,
        pastFluidSegments: List<FluidSegment>
    ): Map<Field, (Double) -> BigDecimal> =
        mutableMapOf<Field, (Double) -> BigDecimal>().also { measurementAccessor ->
            currentFluidSegment.getProperties(FluidReading::class.java).forEach { fluidReading ->
                fluidReading.getReading().getFluidFieldValues().forEach {
                    // The key is the field alone, so if two readings report the same field, the
                    // later reading's accessor overwrites the earlier one.
                    measurementAccessor[it.field] =
                        getAccessor(currentFluidSegment, pastFluidSegments, fluidReading.getId(), it.field)
                }
            }
        }

    /**
     * The volume is turned into a BigDecimal through its decimal string, so a Double such as 0.1
     * becomes exactly 0.1 rather than its binary expansion.
     */
    private fun getAccessor(
        currentFluidSegment: FluidSegment,
        pastFluidSegments: List<FluidSegment>,
        fluidReadingId: String,
        fluidField: FluidField
    ): (Double) -> BigDecimal = { volumeAfterEntryValve: Double ->
        // Find the segment for which the given offset (volumeAfterEntryValve) lives.
        val segmentOffset = segmentOffsetCalculator.getSegmentOffset(
            currentFluidSegment,
            pastFluidSegments,
            volumeAfterEntryValve.toString().toBigDecimal()
        )

        val interpolation =
            if (segmentOffset.offset.compareTo(BigDecimal.ZERO) == 0) {
                // A zero offset means the start of the segment, so the stored reading is used
                // without interpolation; compareTo also matches a zero with a different scale,
                // such as 0.0.
                segmentOffset.segment.getProperty<FluidReading<*>?>(fluidReadingId)?.getReading()
            } else {
                // A null at any step, such as no reading with this id on the found segment, falls
                // through to the exception below.
                segmentOffset
                    .segment
                    .getProperty<FluidReading<*>?>(fluidReadingId)
                    ?.getInterpolation(segmentOffset.offset)
                    ?.getReading()
            }

        interpolation
            ?.getFluidFieldValues()
            ?.filter { it.field == fluidField }
            ?.only()
            ?.value
            ?: throw NoDataForAccessException()
    }
}
