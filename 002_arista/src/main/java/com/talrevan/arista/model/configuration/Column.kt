/*
 * Temporary device with an added pressure limit, whose deviceId becomes the inherited id.
 */
package com.talrevan.arista.model.configuration

class Column(
    deviceId: Long? = null,
    volumeMilliliters: Double? = null,
    val pressureLimitMegapascals: Double? = null,
): TemporaryDevice(deviceId, volumeMilliliters) {
    override fun toString(): String {
        // Prints "Column null" when no id was given.
        return "Column $id"
    }
}
