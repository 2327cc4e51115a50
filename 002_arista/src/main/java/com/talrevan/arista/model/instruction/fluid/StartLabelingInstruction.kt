package com.talrevan.arista.model.instruction.fluid

/**
 * An instruction that direct the plunger pump to pull the given diluted labeling material.
 */
open class StartLabelingInstruction(
    val label: String? = null,
) : FluidInstruction {
    /**
     * Uses an `is` check, so a subclass instance with the same label equals a plain
     * StartLabelingInstruction.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StartLabelingInstruction) return false
        if (label != other.label) return false
        return true
    }

    /**
     * A null label hashes to 0, matching equals, which treats two null labels as equal.
     */
    override fun hashCode(): Int = label?.hashCode() ?: 0
}
