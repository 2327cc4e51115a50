/*
 * Carries one timed pump sample of flow rate and pressure and exposes it through DataReading as
 * two measurement-type values, with no sensor or fluid field values. Equality compares the
 * BigDecimal values numerically, so 1.0 and 1.00 match. hashCode strips trailing zeros so that
 * readings which are equal also hash alike.
 */
package com.talrevan.arista.run.instrument.pumps

import com.talrevan.arista.run.instrument.sensor.reading.DataReading
import com.talrevan.arista.run.instrument.sensor.reading.FluidFieldValue
import com.talrevan.arista.run.instrument.sensor.reading.MeasurementTypeValue
import com.talrevan.arista.run.instrument.sensor.reading.SensorFieldValue
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

open class PumpStatisticReading(
    val readingDatetime: Date,
    val flowRateInMillilitersPerMinute: BigDecimal,
    val pressureInMegaPascals: BigDecimal
) : DataReading {
    companion object {
        const val flowRateMeasurementType = "FLOW_RATE"
        const val pressureMeasurementType = "PUMP_PRESSURE"
    }

    /**
     * Returns flow rate first and pressure second, each keyed by its companion constant; a new
     * list is built on each call.
     */
    override fun getMeasurementTypeValues(): List<MeasurementTypeValue> {
        return listOf(
            MeasurementTypeValue(flowRateMeasurementType, flowRateInMillilitersPerMinute),
            MeasurementTypeValue(pressureMeasurementType, pressureInMegaPascals)
        )
    }

    override fun getSensorFieldValues(): List<SensorFieldValue> {
        return emptyList()
    }

    override fun getFluidFieldValues(): List<FluidFieldValue> {
        return emptyList()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PumpStatisticReading) return false

        if (readingDatetime != other.readingDatetime) return false
        // compareTo is used instead of equals so that scale is ignored: 2.50 and 2.5 count as
        // equal here, but BigDecimal.equals would treat them as different.
        if (flowRateInMillilitersPerMinute.compareTo(other.flowRateInMillilitersPerMinute) != 0) return false
        if (pressureInMegaPascals.compareTo(other.pressureInMegaPascals) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = readingDatetime.hashCode()
        // stripTrailingZeros turns both 2.50 and 2.5 into 2.5 before hashing, which keeps hashCode
        // consistent with the compareTo-based equals.
        result = 31 * result + flowRateInMillilitersPerMinute.stripTrailingZeros().hashCode()
        result = 31 * result + pressureInMegaPascals.stripTrailingZeros().hashCode()
        return result
    }

    override fun toString(): String {
        // A new SimpleDateFormat is created on each call, and it prints only the time of day to
        // the millisecond, so the date part of readingDatetime does not appear.
        return """PumpStatisticReading(
            Time: ${SimpleDateFormat("HH:mm:ss.SSS").format(readingDatetime)}, 
            Flow Rate: $flowRateInMillilitersPerMinute, 
            Pressure: $pressureInMegaPascals
        )""".trimIndent()
    }
}
