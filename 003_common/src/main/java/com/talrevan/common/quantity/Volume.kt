/*
 * Four volume leaf units, microliters to kiloliters, filed under RunLength with the VOLUME
 * category.
 */
package com.talrevan.common.quantity

sealed class Volume(code: String, shortName: String) :
    RunLength(code, shortName, UnitCategory.VOLUME) {
    class Microliters : Volume("MICROLITERS", "µl")
    class Milliliters : Volume("MILLILITERS", "ml")
    class Liters : Volume("LITERS", "l")
    class Kiloliters : Volume("KILOLITERS", "kl")
}
