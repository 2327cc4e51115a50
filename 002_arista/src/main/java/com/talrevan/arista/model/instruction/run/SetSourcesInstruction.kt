/*
 * Instruction pairing an optional channel with a list of source ids; overwriting matches on the
 * channel alone, while equality also compares the source list.
 */
package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.instruction.Instruction

class SetSourcesInstruction(val channel: Channel? = null, val sourceIds: List<Long>? = null) : Instruction {
	override fun isOverwrittenBy(other: Instruction): Boolean {
		if (this === other) return true
		if (other !is SetSourcesInstruction) return false

		// Channels are compared by reference, so two equal but distinct Channel objects count as
		// different, while two nulls match.
		if (channel !== other.channel) return false

		return true
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SetSourcesInstruction) return false

		if (channel !== other.channel) return false
		if (sourceIds != other.sourceIds) return false

		return true
	}

	override fun hashCode(): Int {
		var result = channel?.hashCode() ?: 0
		result = 31 * result + (sourceIds?.hashCode() ?: 0)
		return result
	}
}
