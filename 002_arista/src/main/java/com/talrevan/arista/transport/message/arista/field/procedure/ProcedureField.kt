/*
 * Abstract base derived from Field that groups procedure-level fields; it adds no members of its
 * own.
 */
package com.talrevan.arista.transport.message.arista.field.procedure

import com.talrevan.arista.transport.message.arista.field.Field

abstract class ProcedureField : Field()
