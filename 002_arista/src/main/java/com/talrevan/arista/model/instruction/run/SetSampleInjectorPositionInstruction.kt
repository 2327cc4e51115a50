/*
 * Instruction holding an optional sample injector position; overwriting ignores the position, but
 * equality and hashing compare it.
 */
package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

class SetSampleInjectorPositionInstruction(val position: Long? = null) : Instruction {
	override fun isOverwrittenBy(other: Instruction): Boolean {
		if (this === other) return true
		if (other !is SetSampleInjectorPositionInstruction) return false

		// Any other instance of this class overwrites this one, so an instruction with position 5
		// is overwritten by one with 9.
		return true
	}

	override fun equals(other: Any?): Boolean {
		if (this === other) return true
		if (other !is SetSampleInjectorPositionInstruction) return false

		if (position != other.position) return false

		return true
	}

	override fun hashCode(): Int {
		return position?.hashCode() ?: 0
	}
}
