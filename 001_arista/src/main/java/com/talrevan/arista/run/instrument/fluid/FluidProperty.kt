package com.talrevan.arista.run.instrument.fluid

import java.math.BigDecimal

/**
 * Describes a per-segment trait of fluid that can be split off by volume and merged with the
 * preceding property.
 */
interface FluidProperty {
    /**
     * ID of this fluid property to be used to determine fluid identity consistently
     * across different portions of the fluid pathway.
     */
    fun getId(): String

    /**
     * Determines if this [FluidProperty] can be merged with [other].
     *
     * Note: [other] should be before the current segment.
     */
    fun canMerge(other: FluidProperty?, volumeToOtherProperty: BigDecimal): Boolean

    /**
     * Splits this [FluidProperty] into two [FluidProperty]s where one is the provided [volumeForward]
     * and returns that new [FluidProperty] leaving any remaining volume with this property.
     */
    fun split(volumeForward: BigDecimal): FluidProperty?
}
