/*
 * Open run field whose name is built from its label, so label "A" gives "A count" and an unset
 * label gives "null count".
 */
package com.talrevan.arista.transport.message.arista.field.run

open class LabelOccurrenceCountField(var label: String? = null) : RunField() {
    override fun name() = "$label count"
}
