/*
 * Rotary position field for the outlet selector, so deviceId 5 gives "Outlet Selector 5 Position".
 */
package com.talrevan.arista.transport.message.arista.field.run.rotary

class OutletSelectorPositionField(deviceId: Long? = null) : RotaryPositionField(deviceId) {

    override fun rotary(): String {
        return "Outlet Selector"
    }
}
