/*
 * Holds an optional sensor device id for stopping acquisition.
 */
package com.talrevan.arista.model.instruction.manual

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruct the sensor to stop acquisition.
 */
class StopSensorInstruction(
    val deviceId: Long? = null,
) : Instruction {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Only another StopSensorInstruction can match, so a start and a stop for the same device
        // stay distinct.
        if (other !is StopSensorInstruction) return false
        if (deviceId != other.deviceId) return false
        return true
    }

    override fun hashCode(): Int = deviceId?.hashCode() ?: 0
}
