/*
 * Procedure field tied to one named variable, for example "Procedure Variable: A" when
 * variableName is "A".
 */
package com.talrevan.arista.transport.message.arista.field.procedure

class ProcedureVariableField(var variableName: String? = null) : ProcedureField() {
    /**
     * Reads variableName on every call, so reassigning it changes the name, and a null value
     * prints as "Procedure Variable: null".
     */
    override fun name() = "Procedure Variable: $variableName"
}
