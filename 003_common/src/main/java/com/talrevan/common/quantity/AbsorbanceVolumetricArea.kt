/*
 * Units for absorbance integrated over volume, in milli or whole absorbance units multiplied by
 * milliliters, all in one shared category.
 */
package com.talrevan.common.quantity

sealed class AbsorbanceVolumetricArea (
    code: String,
    shortName: String
) : Unit(code, shortName, UnitCategory.ABSORBANCE_VOLUMETRIC_AREA) {
    class MilliAuMilliliters : AbsorbanceVolumetricArea("MILLIAU_MILLILITERS", "mAU·ml")
    class AuMilliliters : AbsorbanceVolumetricArea("AU_MILLILITERS", "AU·ml")
}
