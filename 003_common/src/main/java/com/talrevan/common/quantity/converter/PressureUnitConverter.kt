/*
 * Gives each pressure unit its size in megapascals for UnitConverter, so 500 kPa becomes 500 *
 * 0.001 / 1.0 = 0.5 MPa.
 */
package com.talrevan.common.quantity.converter

import com.talrevan.common.quantity.Pressure

open class PressureUnitConverter: UnitConverter<Pressure>(Pressure.Megapascals()) {

    override fun getBaseConversionMultiplier(unit: Pressure): Double {
        return when(unit) {
            is Pressure.Megapascals -> 1.0
            is Pressure.Kilopascals -> 0.001
            is Pressure.Psi -> 0.006894757293168361
        }
    }
}
