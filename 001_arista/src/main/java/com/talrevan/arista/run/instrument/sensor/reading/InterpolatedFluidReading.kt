package com.talrevan.arista.run.instrument.sensor.reading

import java.math.BigDecimal
import java.math.MathContext

/**
 * These properties allow a fluid state to split itself
 * Interpolated readings exist in a reading pair where there is a future and past reference
 * The interpolated reading can only exist between these two points in time
 */
open class InterpolatedFluidReading<T : InterpolatableDataReading<T>>(
    private val pastReading: T,
    private val futureReading: T,
    private val volumeBetweenReadings: BigDecimal,
    private val interpolatedFluidReading: T,
    private val volumeSincePastReading: BigDecimal
) : FluidReading<T>() {

    override fun getReading(): T {
        return interpolatedFluidReading
    }

    override fun getPastReading(): T {
        return pastReading
    }

    override fun getVolumeSincePastReading(): BigDecimal {
        return volumeSincePastReading
    }

    override fun isInterpolated(): Boolean {
        return true
    }

    override fun getInterpolation(volumeFromReading: BigDecimal): InterpolatedFluidReading<T> {
        // The volume provided is the volume from the current reading
        // Adjust the volume and the interpolated reading to fit this newly adjusted volume
        val updatedVolumeSincePastReading = volumeSincePastReading.subtract(volumeFromReading)
        // Fraction of the way from past to future; 30 mL since past over 120 mL between gives
        // 0.25. DECIMAL128 stops non-terminating quotients throwing. Zero volume between readings
        // throws.
        val done = updatedVolumeSincePastReading.divide(volumeBetweenReadings, MathContext.DECIMAL128)
        // interpolate throws if the adjusted volume falls below zero or beyond the volume between
        // readings.
        val interpolatedReading = pastReading.interpolate(futureReading, done)

        // The past and future readings and their gap stay fixed; only the offset and interpolated
        // value move, so later splits still measure from the same past reading.
        return InterpolatedFluidReading(
            pastReading,
            futureReading,
            volumeBetweenReadings,
            interpolatedReading,
            updatedVolumeSincePastReading
        )
    }
}
