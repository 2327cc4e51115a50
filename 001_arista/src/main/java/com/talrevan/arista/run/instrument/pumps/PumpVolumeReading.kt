/*
 * Carries one timed pump volume sample that holds a running total and the volume of the latest
 * segment. As a DataReading it reports only the total, under the pumped-volume measurement type.
 * The segment volume still takes part in equality, hashing and toString. Numbers compare by value
 * and ignore BigDecimal scale.
 */
package com.talrevan.arista.run.instrument.pumps

import com.talrevan.arista.run.instrument.sensor.reading.DataReading
import com.talrevan.arista.run.instrument.sensor.reading.FluidFieldValue
import com.talrevan.arista.run.instrument.sensor.reading.MeasurementTypeValue
import com.talrevan.arista.run.instrument.sensor.reading.SensorFieldValue
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

open class PumpVolumeReading(
    val readingDatetime: Date,
    val totalVolumeInMilliliters: BigDecimal,
    val segmentVolumeInMilliliters: BigDecimal
) : DataReading {
    companion object {
        const val pumpedVolumeMeasurementType = "PUMPED_VOLUME"
    }

    override fun getMeasurementTypeValues(): List<MeasurementTypeValue> {
        // Only the total is reported here; the segment volume is what PumpsManager adds into the
        // stored volume-pumped sum.
        return listOf(MeasurementTypeValue(pumpedVolumeMeasurementType, totalVolumeInMilliliters))
    }

    override fun getSensorFieldValues(): List<SensorFieldValue> {
        return emptyList()
    }

    override fun getFluidFieldValues(): List<FluidFieldValue> {
        return emptyList()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PumpVolumeReading) return false

        if (readingDatetime != other.readingDatetime) return false
        // Compares with compareTo, as PumpStatisticReading does, so 10.0 and 10 count as equal.
        if (totalVolumeInMilliliters.compareTo(other.totalVolumeInMilliliters) != 0) return false
        if (segmentVolumeInMilliliters.compareTo(other.segmentVolumeInMilliliters) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = readingDatetime.hashCode()
        // Stripping trailing zeros keeps values that are equal by compareTo, such as 10.0 and 10,
        // at the same hash.
        result = 31 * result + totalVolumeInMilliliters.stripTrailingZeros().hashCode()
        result = 31 * result + segmentVolumeInMilliliters.stripTrailingZeros().hashCode()
        return result
    }

    override fun toString(): String {
        return """PumpVolumeReading(
            Time: ${SimpleDateFormat("HH:mm:ss.SSS").format(readingDatetime)}, 
            Total Volume: $totalVolumeInMilliliters, 
            Segment Volume: $segmentVolumeInMilliliters
        )""".trimIndent()
    }
}
