/*
 * Root object that the rewritten SpEL calls into, looking up state by field name rather than by
 * Field.
 */
package com.talrevan.arista.run.trigger.condition

import com.talrevan.arista.transport.message.arista.field.Field
import java.math.BigDecimal

class SpelContext(state: Map<Field, Any?>) {
    /**
     * Fields sharing a name collapse to one key, and the last one mapped wins.
     */
    private val stateByName = state.mapKeys { (field, _) -> field.name() }

    fun getState(fieldName: String) = stateByName[fieldName]

    @Suppress("UNCHECKED_CAST")
    fun getFluidState(fieldName: String) =
        FluidStateAccessor(
            accessor = stateByName[fieldName] as (Double) -> BigDecimal
        )

    class FluidStateAccessor(private val accessor: (Double) -> BigDecimal) {
        // Computed once, at construction, by calling the accessor with offset 0.0.
        val at: BigDecimal = at(0.0)
        fun at(offset: Double) = accessor(offset)
    }
}
