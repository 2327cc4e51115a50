/*
 * Base for a reading carried along as a fluid property, either real or interpolated between a past
 * and a future reading. Subclasses supply the reading, the past reading, the volume since that
 * reading and the interpolation. Merging, splitting, equality and hashing here are built only from
 * those values. Splitting hands off to getInterpolation, so a reading that cannot interpolate
 * splits into null.
 */
package com.talrevan.arista.run.instrument.sensor.reading

import com.talrevan.arista.run.instrument.fluid.FluidProperty
import java.math.BigDecimal

abstract class FluidReading<T : InterpolatableDataReading<T>>
    : FluidProperty {

    override fun getId(): String {
        return getType()
    }

    /**
     * The type defaults to the reading's runtime class name, which getId also returns.
     */
    open fun getType(): String {
        return getReading().javaClass.simpleName
    }

    /**
     * Two interpolated readings merge when they share a past reading and other's volume since it,
     * plus the volume between them, equals this one's. For example, other at 2 plus 3 matches this
     * at 5. With no other property, only a non-interpolated reading with no past reading and zero
     * volume merges.
     */
    override fun canMerge(other: FluidProperty?, volumeToOtherProperty: BigDecimal): Boolean {
        // other property is absent or a FluidReading. Check if they can be merged
        when (other) {
            null, is FluidReading<*> -> {
                @Suppress("UNCHECKED_CAST")
                other as FluidReading<T>?
                if (other != null && other.isInterpolated() && other.getPastReading() == getPastReading()) {
                    val newVolumeSincePastReference = other.getVolumeSincePastReading()
                        .add(volumeToOtherProperty)

                    // these two interpolated readings represent the same time frame
                    if (newVolumeSincePastReference.compareTo(getVolumeSincePastReading()) == 0)
                        return true
                }

                if (other == null && !this.isInterpolated()) {
                    // this reading represents exactly from this point onward and other reading can represent zero volume
                    val otherHasZeroVolume = getPastReading() === null && getVolumeSincePastReading().compareTo(BigDecimal.ZERO) == 0
                    return otherHasZeroVolume
                }

                return false
            }
            else -> return false
        }
    }

    override fun split(volumeForward: BigDecimal): FluidProperty? {
        return getInterpolation(volumeForward)
    }

    abstract fun getReading(): T

    abstract fun getPastReading(): T?

    abstract fun getVolumeSincePastReading(): BigDecimal

    abstract fun getInterpolation(volumeFromReading: BigDecimal): FluidReading<T>?

    abstract fun isInterpolated(): Boolean

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FluidReading<*>) return false

        if (getType() != other.getType()) return false
        if (getReading() != other.getReading()) return false
        if (getPastReading() != other.getPastReading()) return false
        // Volumes are compared after stripping trailing zeros, and hashCode strips them too, so
        // equal objects hash alike.
        if (getVolumeSincePastReading().stripTrailingZeros()
                .compareTo(other.getVolumeSincePastReading().stripTrailingZeros()) != 0) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = getType().hashCode()
        result = 31 * result + getReading().hashCode()
        result = 31 * result + (getPastReading()?.hashCode() ?: 0)
        result = 31 * result + getVolumeSincePastReading().stripTrailingZeros().hashCode()
        return result
    }

    override fun toString(): String {
        val prefix = if (isInterpolated()) "Interpolated" else "Real"
        return "$prefix ${getReading()}"
    }
}
