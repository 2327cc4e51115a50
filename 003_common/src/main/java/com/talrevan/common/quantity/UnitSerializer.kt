package com.talrevan.common.quantity

import com.fasterxml.jackson.core.JsonGenerator
import com.fasterxml.jackson.databind.JsonSerializer
import com.fasterxml.jackson.databind.SerializerProvider

class UnitSerializer : JsonSerializer<Unit>() {

    /**
     * Writes the unit's code, the string [UnitDeserializer] reads back.
     */
    override fun serialize(unit: Unit, generator: JsonGenerator, provider: SerializerProvider) {
        // Only the code is written; the reading side picks the unit class from the field's
        // declared type.
        generator.writeString(unit.code)
    }
}
