/*
 * Procedure field with no state whose name() always returns "Procedure Hold Gradient".
 */
package com.talrevan.arista.transport.message.arista.field.procedure

class ProcedureHoldGradientField : ProcedureField() {
    override fun name() = "Procedure Hold Gradient"
}
