/*
 * Open run field for a single vessel, so deviceId 3 produces the name "Vessel 3 Volume".
 */
package com.talrevan.arista.transport.message.arista.field.run

open class VesselVolumeField(val deviceId: Long) : RunField() {
    override fun name() = "Vessel $deviceId Volume"
}
