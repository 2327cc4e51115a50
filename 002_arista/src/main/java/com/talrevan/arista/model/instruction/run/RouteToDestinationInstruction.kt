/*
 * Holds an outlet selector id and a destination id, compared and hashed by value.
 */
package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruction to turn the outlet selector [deviceId] so that fluid goes to [destinationId].
 */
class RouteToDestinationInstruction(
    val deviceId: Long? = null,
    val destinationId: Long? = null,
) : Instruction {
    /**
     * Equal only when both ids match, with two nulls counting as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteToDestinationInstruction) return false
        if (deviceId != other.deviceId) return false
        if (destinationId != other.destinationId) return false
        return true
    }

    /**
     * Null ids count as 0; e.g. deviceId 3 and destinationId 202 give 31 * 3 + 202 = 295.
     */
    override fun hashCode(): Int {
        var result = deviceId?.hashCode() ?: 0
        result = 31 * result + (destinationId?.hashCode() ?: 0)
        return result
    }
}
