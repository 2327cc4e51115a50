/*
 * Marks a trigger as system-level, passing every constructor argument unchanged to Trigger;
 * TriggerManager runs its instructions but registers no TriggerActivatedEvent for it.
 */
package com.talrevan.arista.run.trigger

import com.talrevan.arista.model.condition.Condition
import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.trigger.Trigger

abstract class SystemTrigger(
    name: String? = null,
    condition: Condition? = null,
    instructions: List<Instruction>? = null,
    maxOccurrences: Long? = null
) : Trigger(name, condition, instructions, maxOccurrences)
