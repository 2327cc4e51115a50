/*
 * Procedure field with no state whose name() always returns "Procedure Hold Gradient Start".
 */
package com.talrevan.arista.transport.message.arista.field.procedure

class ProcedureHoldGradientStartField : ProcedureField() {
    override fun name() = "Procedure Hold Gradient Start"
}
