/*
 * Procedure field with no state whose name() always returns "Procedure Has Gradient".
 */
package com.talrevan.arista.transport.message.arista.field.procedure

class ProcedureHasGradientField : ProcedureField() {
    override fun name() = "Procedure Has Gradient"
}
