/*
 * Abstract InstrumentSessionField subtype with no members, extended by the label count, run
 * variable and vessel volume fields.
 */
package com.talrevan.arista.transport.message.arista.field.run

abstract class RunField : InstrumentSessionField()
