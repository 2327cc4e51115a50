/*
 * Carries an optional sensor device id for starting acquisition; instances compare and hash by
 * that id alone, with a null id hashing to 0.
 */
package com.talrevan.arista.model.instruction.manual

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruct the sensor to start acquisition.
 */
class StartSensorInstruction(
    val deviceId: Long? = null,
) : Instruction {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StartSensorInstruction) return false
        if (deviceId != other.deviceId) return false
        return true
    }

    override fun hashCode(): Int = deviceId?.hashCode() ?: 0
}
