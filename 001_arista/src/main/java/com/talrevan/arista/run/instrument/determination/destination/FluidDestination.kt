/*
 * Marks a fluid segment with the id of the destination it should go to; equality and hashing
 * depend on that id alone.
 */
package com.talrevan.arista.run.instrument.determination.destination

import com.talrevan.arista.run.instrument.fluid.FluidProperty
import java.math.BigDecimal

class FluidDestination(
    val id: Long
) : FluidProperty {

    /**
     * Fixed key shared by every instance, whatever its id.
     */
    override fun getId(): String {
        return "Destination"
    }

    /**
     * Merges only with a destination of the same id; the volume is ignored.
     */
    override fun canMerge(other: FluidProperty?, volumeToOtherProperty: BigDecimal): Boolean {
        return this == other
    }

    /**
     * The split piece keeps the same id regardless of volume.
     */
    override fun split(volumeForward: BigDecimal): FluidProperty {
        return FluidDestination(id)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FluidDestination) return false

        if (id != other.id) return false

        return true
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Destination: $id"
    }
}
