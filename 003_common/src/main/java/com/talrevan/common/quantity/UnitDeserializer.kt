/*
 * Jackson first asks createContextual for a copy scoped to the property's declared sealed unit
 * type, falling back to the root Unit for any other type; deserialize then resolves the JSON
 * string only within that scope.
 */
package com.talrevan.common.quantity

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.BeanProperty
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.deser.ContextualDeserializer
import kotlin.reflect.KClass

class UnitDeserializer(private val unitClass: KClass<out Unit> = Unit::class) : JsonDeserializer<Unit>(), ContextualDeserializer {

    // The code is looked up under the property's declared sealed unit type, e.g. VolumetricFlowRate.
    @Suppress("UNCHECKED_CAST")
    override fun createContextual(context: DeserializationContext, property: BeanProperty?): JsonDeserializer<*> =
        UnitDeserializer((property?.type?.rawClass?.kotlin?.takeIf { it.isSealed } ?: Unit::class) as KClass<out Unit>)

    /**
     * For example "LITERS" on a Volume property yields a new Volume.Liters, while an unknown code
     * throws RuntimeException.
     */
    override fun deserialize(parser: JsonParser, context: DeserializationContext): Unit {
        val unitCode = parser.valueAsString
        return Unit(unitCode, unitClass)
    }
}
