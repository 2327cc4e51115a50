/*
 * A real reading with nothing earlier behind it: its past reading is null, the volume since that
 * reading is zero, and it cannot interpolate, so splitting it yields null.
 */
package com.talrevan.arista.run.instrument.sensor.reading

import java.math.BigDecimal

open class FirstRealFluidReading<T : InterpolatableDataReading<T>>(
    private val currentReading: T
) : FluidReading<T>() {

    override fun getReading(): T {
        return currentReading
    }

    override fun getPastReading(): T? {
        return null
    }

    override fun getVolumeSincePastReading(): BigDecimal {
        return BigDecimal.ZERO
    }

    override fun getInterpolation(volumeFromReading: BigDecimal): FluidReading<T>? {
        return null
    }

    override fun isInterpolated(): Boolean {
        return false
    }
}
