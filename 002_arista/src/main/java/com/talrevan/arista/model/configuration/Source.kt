/*
 * Temporary device with no fields of its own, whose deviceId becomes id.
 */
package com.talrevan.arista.model.configuration

class Source(
    deviceId: Long? = null,
    volumeMilliliters: Double? = null
): TemporaryDevice(deviceId, volumeMilliliters) {
    override fun toString(): String {
        // Prints "Source null" when no id was given.
        return "Source $id"
    }
}
