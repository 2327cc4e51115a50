package com.talrevan.arista.transport.message.arista.field.run.measurement

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

/**
 * Open session field named "Volume Pumped". Because both the class and its override are open,
 * subclasses may replace name().
 */
open class VolumePumpedField : InstrumentSessionField() {
    override fun name() = "Volume Pumped"
}
