/*
 * Three pressure leaf units in the PRESSURE category, created by code lookup without arguments.
 */
package com.talrevan.common.quantity

sealed class Pressure(code: String, shortName: String) :
    Unit(code, shortName, UnitCategory.PRESSURE) {
    class Megapascals : Pressure("MEGAPASCALS", "MPa")
    class Kilopascals : Pressure("KILOPASCALS", "kPa")
    class Psi : Pressure("PSI", "PSI")
}
