/*
 * Trigger condition contract: evaluate a Boolean over field state and name the fields it reads.
 */
package com.talrevan.arista.run.trigger.condition

import com.talrevan.arista.transport.message.arista.field.Field

interface ConditionHandler {
    fun evaluate(state: Map<Field, Any?>): Boolean
    fun getDependencies(): Set<Field>
}
