package com.talrevan.arista.run.instrument.determination.label

import com.talrevan.arista.run.instrument.fluid.FluidProperty
import java.math.BigDecimal

/**
 * Marks fluid that passed the determination point while a label was active; the occurrence tells
 * repeated starts of the same label apart.
 */
class FluidLabel(
    val name: String,
    val occurrence: Long
) : FluidProperty {

    /**
     * One label of each name per segment, so labels of different names sit side by side.
     */
    override fun getId(): String {
        // The id uses only the name, so all occurrences of one label share it.
        return "Label $name"
    }

    /**
     * Adjacent segments merge only under the same label occurrence.
     */
    override fun canMerge(other: FluidProperty?, volumeToOtherProperty: BigDecimal): Boolean {
        // volumeToOtherProperty plays no part, and a null other never merges.
        return this == other
    }

    /**
     * Both parts of a split segment keep the label.
     */
    override fun split(volumeForward: BigDecimal): FluidProperty {
        // volumeForward plays no part; each part gets an equal, separate label.
        return FluidLabel(name, occurrence)
    }

    /**
     * Name and occurrence decide equality and hash alike, since label sets compare by them.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FluidLabel) return false

        if (name != other.name) return false
        if (occurrence != other.occurrence) return false

        return true
    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + occurrence.hashCode()
        return result
    }

    override fun toString(): String {
        return "Label: $name #$occurrence"
    }
}
