/*
 * Holds a default destination configuration and a list of labeled ones, compared and hashed by
 * value.
 */
package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.configuration.DestinationConfiguration
import com.talrevan.arista.model.configuration.LabeledDestinationConfiguration
import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruction to route fluid to [defaultDestinations], or, for fluid carrying a label, to the
 * destinations of the matching [labeledDestinations].
 */
class SetDestinationRoutingInstruction(
    val defaultDestinations: DestinationConfiguration? = null,
    val labeledDestinations: List<LabeledDestinationConfiguration> = emptyList(),
) : Instruction {
    /**
     * labeledDestinations are compared as lists, so the same entries in another order make two
     * instructions unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetDestinationRoutingInstruction) return false
        if (defaultDestinations != other.defaultDestinations) return false
        if (labeledDestinations != other.labeledDestinations) return false
        return true
    }

    /**
     * labeledDestinations is never null, so it is hashed directly; with no default and an empty
     * list the hash is 31 * 0 + 1 = 1.
     */
    override fun hashCode(): Int {
        var result = defaultDestinations?.hashCode() ?: 0
        result = 31 * result + labeledDestinations.hashCode()
        return result
    }
}
