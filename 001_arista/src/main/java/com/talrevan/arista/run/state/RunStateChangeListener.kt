/*
 * Receives the whole field-to-value state after a watched field changes.
 */
package com.talrevan.arista.run.state

import com.talrevan.arista.transport.message.arista.field.Field

interface RunStateChangeListener {
    fun runStateChanged(state: Map<Field, Any>)
}
