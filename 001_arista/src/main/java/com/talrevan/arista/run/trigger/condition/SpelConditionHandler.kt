/*
 * Evaluates a SpEL condition whose text embeds serialized fields as #{...}. At construction, each
 * embedded field is deserialized and replaced by a call on SpelContext. The same references give
 * the dependency set. evaluate runs the rewritten text against a context built from the current
 * state.
 */
package com.talrevan.arista.run.trigger.condition

import com.talrevan.arista.model.condition.SpelCondition
import com.talrevan.arista.transport.message.arista.field.Field
import com.talrevan.arista.transport.message.arista.field.fluid.FluidField
import com.talrevan.arista.transport.serialize.AristaSerializer

import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.springframework.expression.spel.standard.SpelExpressionParser
import org.springframework.expression.spel.support.SimpleEvaluationContext

class SpelConditionHandler(private val condition: SpelCondition) : ConditionHandler {
    private val logger: Logger = LogManager.getLogger(this::class.java)

    /**
     * Lazy match: each reference runs from #{ to the first closing brace, across line breaks.
     */
    private val fieldRegex = "#\\{(.|\\s)*?}".toRegex()

    // Rewrites each serialized field reference into a lookup on SpelContext
    private val expression =
        condition.expression!!.replace(fieldRegex) {
            val field = getField(it.value)

            // Fluid fields become getFluidState(name).at, which is their value at offset 0.0.
            // Other fields read the raw state value.
            when (field) {
                is FluidField -> "getFluidState(\"${field.name()}\").at"
                else -> "getState(\"${field.name()}\")"
            }
        }

    override fun getDependencies(): Set<Field> =
        fieldRegex.findAll(condition.expression!!)
            .map { getField(it.value) }.toSet()

    /**
     * Any failure, such as a parse error or a null or non-Boolean result, is logged and read as
     * false.
     */
    override fun evaluate(state: Map<Field, Any?>) =
        try {
            SpelExpressionParser().parseExpression(expression).getValue(
                SimpleEvaluationContext.forReadOnlyDataBinding().withInstanceMethods().build(),
                SpelContext(state)
            ) as Boolean
        } catch (e: Exception) {
            logger.error("Failed to execute expression: $expression with state $state", e)
            false
        }

    /**
     * Drops the leading # and deserializes the braced text. Anything that isn't a Field fails the
     * cast.
     */
    private fun getField(regexMatch: String) =
        AristaSerializer().deserialize(
            regexMatch.replaceFirst("#", "")
        ) as Field
}
