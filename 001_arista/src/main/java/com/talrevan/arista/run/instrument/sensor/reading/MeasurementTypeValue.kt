package com.talrevan.arista.run.instrument.sensor.reading

import java.math.BigDecimal

/**
 * One measured value tagged with the measurement type it is reported under.
 */
open class MeasurementTypeValue(
    val type: String,
    val value: BigDecimal
) {
    /**
     * Prints as "type: value"; for example type ph with value 7.25 prints "ph: 7.25".
     */
    override fun toString(): String = "$type: $value"
}
