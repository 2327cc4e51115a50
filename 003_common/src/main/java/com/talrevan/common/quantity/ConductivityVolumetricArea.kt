/*
 * Units for conductivity integrated over volume, where milliliters multiply millisiemens per
 * centimeter.
 */
package com.talrevan.common.quantity

sealed class ConductivityVolumetricArea(
    code: String,
    shortName: String
) : Unit(code, shortName, UnitCategory.CONDUCTIVITY_VOLUMETRIC_AREA) {
    class MillilitersMilliSiemensPerCentimeter : ConductivityVolumetricArea("MILLILITERS_MILLISIEMENS_PER_CENTIMETER", "ml·mS/cm")
}
