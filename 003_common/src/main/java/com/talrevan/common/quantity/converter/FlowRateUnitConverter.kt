/*
 * Supplies multipliers to millilitres per minute for the generic UnitConverter, so 2 L/min
 * converts to 2 * 1000 / 1.0 = 2000 mL/min. Linear flow rates have no volumetric factor and raise
 * UnsupportedConversionException.
 */
package com.talrevan.common.quantity.converter

import com.talrevan.common.quantity.FlowRate

class FlowRateUnitConverter(): UnitConverter<FlowRate>(FlowRate.Volumetric.MillilitersPerMinute()) {

    override fun getBaseConversionMultiplier(unit: FlowRate): Double {
        return when(unit) {
            is FlowRate.Volumetric.MillilitersPerMinute -> 1.0
            is FlowRate.Volumetric.LitersPerMinute -> 1000.0
            is FlowRate.Linear.CentimetersPerHour -> {
                throw UnsupportedConversionException(FlowRate.Linear.CentimetersPerHour(), FlowRate.Volumetric.MillilitersPerMinute())
            }
        }
    }
}
