/*
 * Run field named from its variable, so "A" gives "Run Variable: A" and null gives "Run Variable:
 * null".
 */
package com.talrevan.arista.transport.message.arista.field.run

class RunVariableField(var variableName: String? = null): RunField() {
    override fun name() = "Run Variable: $variableName"
}
