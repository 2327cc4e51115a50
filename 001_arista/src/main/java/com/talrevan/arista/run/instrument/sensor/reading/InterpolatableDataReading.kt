/*
 * Readings that blend with another of their own type. interpolate throws for a ratio outside 0 to
 * 1, then hands off to safeInterpolate.
 */
package com.talrevan.arista.run.instrument.sensor.reading

import java.math.BigDecimal

abstract class InterpolatableDataReading<Self : InterpolatableDataReading<Self>>
    : DataReading {

    fun interpolate(other: Self, ratio: BigDecimal): Self {
        if (ratio.compareTo(BigDecimal.ZERO) < 0) {
            throw Exception("Interpolation ratio cannot be less than zero")
        }
        if (ratio.compareTo(BigDecimal.ONE) > 0) {
            throw Exception("Interpolation ratio cannot be greater than one")
        }

        return safeInterpolate(other, ratio)
    }

    /**
     * Implementations may assume that ratio is already within range.
     */
    abstract fun safeInterpolate(other: Self, ratio: BigDecimal): Self
}
