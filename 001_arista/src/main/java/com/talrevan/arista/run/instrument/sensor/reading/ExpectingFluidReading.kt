/*
 * A fluid property marking that a reading of the given type is still awaited. Its identity rests
 * only on the type string.
 */
package com.talrevan.arista.run.instrument.sensor.reading

import com.talrevan.arista.run.instrument.fluid.FluidProperty
import java.math.BigDecimal

class ExpectingFluidReading(
    val type: String
) : FluidProperty {

    override fun getId(): String {
        return "Expecting $type"
    }

    /**
     * Merges only with a placeholder of the same type; the volume plays no part.
     */
    override fun canMerge(other: FluidProperty?, volumeToOtherProperty: BigDecimal): Boolean {
        return this == other
    }

    /**
     * Splitting yields an equal placeholder, so both parts keep expecting the same type.
     */
    override fun split(volumeForward: BigDecimal): FluidProperty {
        return ExpectingFluidReading(type)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ExpectingFluidReading) return false

        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        return type.hashCode()
    }

    override fun toString(): String {
        return "Expecting $type reading"
    }
}
