/*
 * Pairs an optional amount with an optional unit as a JPA embeddable; in JSON the unit travels as
 * its code through the custom serializer and deserializer. Equality holds for distinct unit
 * instances because Unit compares code, short name and category.
 */
package com.talrevan.common.quantity

import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import com.fasterxml.jackson.databind.annotation.JsonSerialize

import javax.persistence.Embeddable

@Embeddable
class Quantity<U : Unit>(
    var amount: Double? = null,

    @JsonDeserialize(using = UnitDeserializer::class)
    @JsonSerialize(using = UnitSerializer::class)
    var unit: U? = null
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Quantity<*>

        if (amount != other.amount) return false
        if (unit != other.unit) return false

        return true
    }

    override fun hashCode(): Int {
        var result = amount?.hashCode() ?: 0
        result = 31 * result + (unit?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints the unit's code, so 1.5 with Liters gives "1.5 LITERS".
     */
    override fun toString(): String {
        return "$amount $unit"
    }
}
