/*
 * Converts percentages with hundreds-percent as the base, so a decimal 0.25 becomes 0.25 * 100 /
 * 1.0 = 25.
 */
package com.talrevan.common.quantity.converter

import com.talrevan.common.quantity.Percent

open class PercentUnitConverter: UnitConverter<Percent>(Percent.HundredsPercent()) {

    override fun getBaseConversionMultiplier(unit: Percent): Double {
        return when(unit) {
            is Percent.HundredsPercent -> 1.0
            is Percent.DecimalPercent -> 100.0
        }
    }
}
