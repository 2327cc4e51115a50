/*
 * Abstract base with no members for session-scoped fields, extended by the run, measurement,
 * sensor, pump and rotary fields here.
 */
package com.talrevan.arista.transport.message.arista.field.run

import com.talrevan.arista.transport.message.arista.field.Field

abstract class InstrumentSessionField : Field()
