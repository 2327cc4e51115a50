/*
 * Builds rotary device position names from a label supplied by a subclass and an optional device
 * id.
 */
package com.talrevan.arista.transport.message.arista.field.run.rotary

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

abstract class RotaryPositionField(val deviceId: Long? = null) : InstrumentSessionField() {

    abstract fun rotary(): String

    /**
     * Marked final so subclasses supply only rotary(). With no deviceId the name reads, for
     * example, "Column Selector null Position".
     */
    final override fun name() = "${rotary()} $deviceId Position"
}
