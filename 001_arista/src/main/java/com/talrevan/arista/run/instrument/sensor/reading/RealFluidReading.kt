package com.talrevan.arista.run.instrument.sensor.reading

import java.math.BigDecimal
import java.math.MathContext

/**
 * A fluid reading made from a past and a current data reading and the volume between them.
 */
open class RealFluidReading<T: InterpolatableDataReading<T>>(
    private val pastReading: T,
    private val currentReading: T,
    private val volumeBetweenReadings: BigDecimal
) : FluidReading<T>() {

    override fun getReading(): T = currentReading

    override fun getPastReading(): T = pastReading

    override fun getVolumeSincePastReading(): BigDecimal = volumeBetweenReadings

    override fun isInterpolated(): Boolean = false

    override fun getInterpolation(volumeFromReading: BigDecimal): InterpolatedFluidReading<T> {
        // Fraction of the way from the past reading to the current reading
        val volumeFromPastReading = volumeBetweenReadings - volumeFromReading
        // Example: 10 mL between readings and 4 mL from the current one gives 6 mL from the past
        // reading, a fraction of 0.6.
        val percentFromReading = volumeFromPastReading.divide(volumeBetweenReadings, MathContext.DECIMAL128)

        return InterpolatedFluidReading(
            pastReading,
            currentReading,
            volumeBetweenReadings,
            pastReading.interpolate(currentReading, percentFromReading),
            volumeFromPastReading
        )
    }
}
