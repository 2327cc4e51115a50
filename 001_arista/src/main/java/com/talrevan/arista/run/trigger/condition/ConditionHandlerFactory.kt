/*
 * Picks the handler for a condition by its exact runtime class. Any other class makes it throw,
 * including a subclass of either supported one.
 */
package com.talrevan.arista.run.trigger.condition

import com.talrevan.arista.model.condition.Condition
import com.talrevan.arista.model.condition.SpelCondition
import com.talrevan.arista.run.trigger.gradient.GradientCondition
import com.talrevan.arista.run.trigger.gradient.GradientConditionHandler

class ConditionHandlerFactory {

    fun getConditionHandler(condition: Condition): ConditionHandler =
        when (condition::class) {
            SpelCondition::class -> SpelConditionHandler(condition as SpelCondition)
            // Each call builds a new handler instance, so the gradient hold tracking starts fresh
            // every time.
            GradientCondition::class -> GradientConditionHandler(condition as GradientCondition)
            else -> throw Exception("Unable to determine condition handler")
        }
}
