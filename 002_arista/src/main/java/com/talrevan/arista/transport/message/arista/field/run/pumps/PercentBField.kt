/*
 * Session field with no state named "Percent B" that extends InstrumentSessionField directly.
 */
package com.talrevan.arista.transport.message.arista.field.run.pumps

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

class PercentBField : InstrumentSessionField() {
    override fun name() = "Percent B"
}
