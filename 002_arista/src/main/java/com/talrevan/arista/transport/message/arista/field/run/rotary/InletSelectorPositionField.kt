/*
 * Rotary position field for the inlet selector, so deviceId 4 gives "Inlet Selector 4 Position".
 */
package com.talrevan.arista.transport.message.arista.field.run.rotary

class InletSelectorPositionField(deviceId: Long? = null) : RotaryPositionField(deviceId) {

    override fun rotary(): String {
        return "Inlet Selector"
    }
}
