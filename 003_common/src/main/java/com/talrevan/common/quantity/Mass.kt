/*
 * Mass units in grams, milligrams and micrograms, all sharing the MASS category.
 */
package com.talrevan.common.quantity

sealed class Mass(
    code: String,
    shortName: String
) : Unit(code, shortName, UnitCategory.MASS) {
    class Grams : Mass("GRAMS", "g")
    class Milligrams : Mass("MILLIGRAMS", "mg")
    class Micrograms : Mass("MICROGRAMS", "µg")
}
