/*
 * Holds an optional label for stopping a labeling pull; instances compare by that label alone.
 */
package com.talrevan.arista.model.instruction.fluid

/**
 * Stops the pull labeling material from the vial.
 */
open class StopLabelingInstruction(
    val label: String? = null,
) : FluidInstruction {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StopLabelingInstruction) return false
        if (label != other.label) return false
        return true
    }

    /**
     * A null label hashes to 0, consistent with two null labels being equal.
     */
    override fun hashCode(): Int = label?.hashCode() ?: 0
}
