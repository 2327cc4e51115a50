/*
 * Carries a device id and target position for a rotary valve move, comparing instances by both
 * values so equal commands hash alike.
 */
package com.talrevan.arista.model.instruction.manual

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruct the RVM with the given [deviceId] to move to the given [position].
 */
class SetRotaryPositionInstruction(
    val deviceId: Long? = null,
    val position: Long? = null,
) : Instruction {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SetRotaryPositionInstruction) return false
        if (deviceId != other.deviceId) return false
        if (position != other.position) return false
        return true
    }

    override fun hashCode(): Int {
        var result = deviceId?.hashCode() ?: 0
        // Standard 31-multiplier combine: deviceId 2 and position 5 give 31*2+5 = 67, and a null
        // field contributes 0.
        result = 31 * result + (position?.hashCode() ?: 0)
        return result
    }
}
