package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * Inject a specified volume from the sampling probe into the flow path.
 */
class InjectFluidInstruction(
    val volumeMilliliters: Double? = null,
) : Instruction {
    /**
     * Two injections are equal only when their volumes compare equal; two null volumes are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InjectFluidInstruction) return false
        if (volumeMilliliters != other.volumeMilliliters) return false
        return true
    }

    /**
     * A null volume hashes to 0; otherwise the boxed Double hash is used.
     */
    override fun hashCode(): Int = volumeMilliliters?.hashCode() ?: 0
}
