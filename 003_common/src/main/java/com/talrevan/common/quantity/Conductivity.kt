/*
 * Conductivity units, with millisiemens per centimeter as the only subclass, in the CONDUCTIVITY
 * category.
 */
package com.talrevan.common.quantity

sealed class Conductivity(
    code: String,
    shortName: String
) : Unit(code, shortName, UnitCategory.CONDUCTIVITY) {
    class MilliSiemensPerCentimeter : Conductivity("MILLISIEMENS_PER_CENTIMETER", "mS/cm")
}
