/*
 * Lets callers read run state by Field and record gradient flags and procedure- or run-scoped
 * variables, whose values must be non-null.
 */
package com.talrevan.arista.run.instruction.run

import com.talrevan.arista.transport.message.arista.field.Field

interface InstructionStateContext {
    fun getState(field: Field): Any?
    fun setHasGradient()
    fun setHoldGradient(value: Boolean)
    fun setProcedureVariable(name: String, value: Any)
    fun setRunVariable(name: String, value: Any)
}
