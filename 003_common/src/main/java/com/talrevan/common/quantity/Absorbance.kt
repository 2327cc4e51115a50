/*
 * Absorbance units in the ABSORBANCE category, with mAU and AU as its only subclasses.
 */
package com.talrevan.common.quantity

sealed class Absorbance(
    code: String,
    shortName: String
) : Unit(code, shortName, UnitCategory.ABSORBANCE) {
    class MilliAU : Absorbance("MILLIAU", "mAU")
    class AU : Absorbance("AU", "AU")
}
