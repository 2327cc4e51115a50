/*
 * Area units, with square centimeters as the only subclass.
 */
package com.talrevan.common.quantity

sealed class Area(
    code: String,
    shortName: String
) : Unit(code, shortName, UnitCategory.AREA) {
    class SquareCentimeters : Area("SQUARE_CENTIMETERS", "cm²")
}
