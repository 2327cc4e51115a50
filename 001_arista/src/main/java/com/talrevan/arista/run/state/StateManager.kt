/*
 * Read access to run state keyed by Field, plus adding and removing change listeners for each
 * field.
 */
package com.talrevan.arista.run.state

import com.talrevan.arista.transport.message.arista.field.Field

interface StateManager {
    fun getState(field: Field): Any?
    fun getSnapshot(): Map<Field, Any>
    fun registerStateChangeListener(field: Field, changeListener: RunStateChangeListener)
    fun removeStateChangeListener(field: Field, changeListener: RunStateChangeListener)
}
