/*
 * Holds one timestamped pH value, blends two such readings linearly by a ratio, and reports the pH
 * under a measurement type, a sensor field and a fluid field. Equality and hashing treat
 * numerically equal pH values as the same, whatever their scale.
 */
package com.talrevan.arista.run.instrument.sensor.ph

import com.talrevan.arista.run.instrument.sensor.reading.FluidFieldValue
import com.talrevan.arista.run.instrument.sensor.reading.InterpolatableDataReading
import com.talrevan.arista.run.instrument.sensor.reading.MeasurementTypeValue
import com.talrevan.arista.run.instrument.sensor.reading.SensorFieldValue
import com.talrevan.arista.run.instrument.sensor.reading.interpolate
import com.talrevan.arista.transport.message.arista.field.fluid.FluidPhField
import com.talrevan.arista.transport.message.arista.field.run.measurement.sensor.SensorPhField
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

open class PhReading(
    dateTime: Date,
    phMeasurement: BigDecimal
) : InterpolatableDataReading<PhReading>() {
    val readingDatetime = dateTime
    val ph = phMeasurement

    companion object {
        const val phMeasurementType = "PH"
    }

    /**
     * Reached through interpolate, which has already checked that ratio lies between 0 and 1. The
     * time and the pH both move by that same fraction.
     */
    override fun safeInterpolate(other: PhReading, ratio: BigDecimal) = PhReading(
        interpolate(readingDatetime, other.readingDatetime, ratio),
        interpolate(ph, other.ph, ratio)
    )

    override fun getMeasurementTypeValues() = listOf(MeasurementTypeValue(phMeasurementType, ph))
    override fun getSensorFieldValues() = listOf(SensorFieldValue(SensorPhField(), ph))
    override fun getFluidFieldValues() = listOf(FluidFieldValue(FluidPhField(), ph))

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PhReading) return false

        if (readingDatetime != other.readingDatetime) return false
        // compareTo is used rather than equals, so 7.0 and 7.00 match; hashCode strips trailing
        // zeros so that equal readings also hash alike.
        if (ph.compareTo(other.ph) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = readingDatetime.hashCode()
        result = 31 * result + ph.stripTrailingZeros().hashCode()
        return result
    }

    /**
     * The time prints only hours down to milliseconds, so readings taken on different days can
     * print alike.
     */
    override fun toString() = "PhReading(" +
        "Time: ${SimpleDateFormat("HH:mm:ss.SSS").format(readingDatetime)}, " +
        "Ph: $ph)"
}
