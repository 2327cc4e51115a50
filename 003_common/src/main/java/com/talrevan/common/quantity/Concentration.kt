/*
 * Splits concentration units into three sealed families, and each family passes its own category
 * to the base class. Molar, volume-percent and mass/volume-percent units therefore never share a
 * category, yet all remain Concentration subtypes. A when expression over Concentration can cover
 * every case exhaustively, and adding a unit means adding a subclass to the right family.
 */
package com.talrevan.common.quantity

sealed class Concentration(
    code: String,
    shortName: String,
    unitCategory: UnitCategory
) : Unit(code, shortName, unitCategory) {

    sealed class Moles(
        code: String,
        shortName: String
    ) : Concentration(code, shortName, UnitCategory.CONCENTRATION_MOLE) {
        class Mole : Moles("MOLE", "M")
        class Millimole : Moles("MILLIMOLE", "mM")
    }

    sealed class VolumeOverVolume(
        code: String,
        shortName: String
    ) : Concentration(code, shortName, UnitCategory.CONCENTRATION_VOLUME_PERCENT) {
        class VolumeOverVolumePercent : VolumeOverVolume("VOLUME_OVER_VOLUME_PERCENT", "% v/v")
    }

    sealed class MassOverVolume(
        code: String,
        shortName: String
    ) : Concentration(code, shortName, UnitCategory.CONCENTRATION_MASS_VOLUME_PERCENT) {
        class MassOverVolumePercent : MassOverVolume("MASS_OVER_VOLUME_PERCENT", "% m/v")
    }
}
