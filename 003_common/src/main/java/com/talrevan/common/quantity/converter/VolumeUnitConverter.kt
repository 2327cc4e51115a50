/*
 * Gives each volume unit its size in millilitres for UnitConverter, so 250 microlitres becomes 250
 * * 0.001 / 1000 = 0.00025 litres.
 */
package com.talrevan.common.quantity.converter

import com.talrevan.common.quantity.Volume

open class VolumeUnitConverter: UnitConverter<Volume>(Volume.Milliliters()) {

    override fun getBaseConversionMultiplier(unit: Volume): Double {
        return when(unit) {
            is Volume.Microliters -> 0.001
            is Volume.Milliliters -> 1.0
            is Volume.Liters -> 1000.0
            is Volume.Kiloliters -> 1000000.0
        }
    }
}
