/*
 * Length units in centimeters, millimeters and micrometers, all sharing the LENGTH category.
 */
package com.talrevan.common.quantity

sealed class Length(
        code: String,
        shortName: String
) : Unit(code, shortName, UnitCategory.LENGTH) {
    class Centimeters : Length("CENTIMETERS", "cm")
    class Millimeters : Length("MILLIMETERS", "mm")
    class Micrometers : Length("MICROMETERS", "µm")
}
