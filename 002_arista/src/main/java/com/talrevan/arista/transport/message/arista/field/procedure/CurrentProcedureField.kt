/*
 * Gives the current-procedure field the fixed name "Current Procedure" and holds no state.
 */
package com.talrevan.arista.transport.message.arista.field.procedure

class CurrentProcedureField : ProcedureField() {
    override fun name() = "Current Procedure"
}
