/*
 * Procedure field with no state whose name() always returns "Procedure Length Modifier".
 */
package com.talrevan.arista.transport.message.arista.field.procedure

class ProcedureLengthModifierField : ProcedureField() {
    override fun name() = "Procedure Length Modifier"
}
