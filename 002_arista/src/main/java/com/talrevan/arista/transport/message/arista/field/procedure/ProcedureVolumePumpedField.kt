package com.talrevan.arista.transport.message.arista.field.procedure

/**
 * Differs from VolumePumpedField only by the "Procedure " name prefix.
 */
class ProcedureVolumePumpedField : ProcedureField() {
    override fun name() = "Procedure Volume Pumped"
}
