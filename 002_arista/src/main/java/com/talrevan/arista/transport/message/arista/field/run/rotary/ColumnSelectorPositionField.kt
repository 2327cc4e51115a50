/*
 * Rotary position field for the column selector, so deviceId 2 gives "Column Selector 2 Position".
 */
package com.talrevan.arista.transport.message.arista.field.run.rotary

class ColumnSelectorPositionField(deviceId: Long? = null) : RotaryPositionField(deviceId) {

    override fun rotary(): String {
        return "Column Selector"
    }
}
