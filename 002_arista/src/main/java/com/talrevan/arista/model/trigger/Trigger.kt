/*
 * Serializable rule tying an optional condition to a list of instructions and a maximum occurrence
 * count, with value equality over all four fields.
 */
package com.talrevan.arista.model.trigger

import com.talrevan.arista.model.condition.Condition
import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.transport.serialize.AristaSerializable

open class Trigger(
	open val name: String? = null,
	open val condition: Condition? = null,
	open val instructions: List<Instruction>? = null,
    open val maxOccurrences: Long? = null
) : AristaSerializable {
    /**
     * The check is other !is Trigger, so an instance of a subclass can equal a plain Trigger that
     * has the same fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Trigger) return false

        if (name != other.name) return false
        if (condition != other.condition) return false
        if (instructions != other.instructions) return false
        if (maxOccurrences != other.maxOccurrences) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the usual 31-multiplier hash; each null field adds 0, so a Trigger with every field
        // null hashes to 0.
        var result = name?.hashCode() ?: 0
        result = 31 * result + (condition?.hashCode() ?: 0)
        result = 31 * result + (instructions?.hashCode() ?: 0)
        result = 31 * result + (maxOccurrences?.hashCode() ?: 0)
        return result
    }
}
