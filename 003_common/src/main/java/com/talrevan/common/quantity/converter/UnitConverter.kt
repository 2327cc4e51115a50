/*
 * Converts amounts between units of one kind through a shared base: subclasses supply each unit's
 * multiplier to the base, and convert multiplies by the source's multiplier and divides by the
 * target's.
 */
package com.talrevan.common.quantity.converter

import com.talrevan.common.quantity.Quantity
import com.talrevan.common.quantity.Unit

abstract class UnitConverter<U: Unit>(val base: U) {

    fun convert(quantity: Quantity<U>, toUnit: U): Double {
        if (quantity.amount != null && quantity.unit != null) {
            return convert(quantity.amount!!, quantity.unit!!, toUnit )
        } else {
            throw Exception("Unable to convert quantity with null amount or unit")
        }
    }

    fun convert(amount: Double, fromUnit: U, toUnit: U): Double {
        // Equal units return early, without looking up any multiplier.
        if (fromUnit == toUnit) return amount
        return amount * getBaseConversionMultiplier(fromUnit) / getBaseConversionMultiplier(toUnit)
    }

    abstract fun getBaseConversionMultiplier(unit: U): Double
}
