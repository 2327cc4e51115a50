package com.talrevan.common.quantity

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer

class UnitDeserializer : JsonDeserializer<Unit>() {

    override fun deserialize(parser: JsonParser, context: DeserializationContext): Unit {
        // The current token is read as a string code; a missing or non-text value reaches the
        // lookup and fails there.
        val unitCode = parser.valueAsString
        return Unit(unitCode)
    }
}
