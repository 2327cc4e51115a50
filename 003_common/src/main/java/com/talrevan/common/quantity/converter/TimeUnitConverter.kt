/*
 * Gives each time unit its length in milliseconds for UnitConverter, so 90 seconds becomes 90 *
 * 1000 / 60000 = 1.5 minutes.
 */
package com.talrevan.common.quantity.converter

import com.talrevan.common.quantity.Time

class TimeUnitConverter: UnitConverter<Time>(Time.Milliseconds()) {

    override fun getBaseConversionMultiplier(unit: Time): Double {
        return when(unit) {
            is Time.Nanoseconds -> 0.000001
            is Time.Microseconds -> 0.001
            is Time.Milliseconds -> 1.0
            is Time.Seconds -> 1000.0
            is Time.Minutes -> 60000.0
            is Time.Hours -> 3600000.0
        }
    }
}
