/*
 * With only Celsius defined, lookups under Temperature accept just "CELSIUS".
 */
package com.talrevan.common.quantity

sealed class Temperature(code: String, shortName: String) :
    Unit(code, shortName, UnitCategory.TEMPERATURE) {
    class Celsius : Temperature("CELSIUS", "°C")
}
