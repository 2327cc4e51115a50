/*
 * Timing readings are interpolated between the fluid's readings like other data readings but add
 * no measurement, sensor or fluid values. FluidMessageManager takes the run time and volume from
 * them and leaves them out of the measurements it registers. Equality and hashing compare volumes
 * by numeric value, not by scale.
 */
package com.talrevan.arista.run.instrument.determination.timing

import com.talrevan.arista.run.instrument.sensor.reading.FluidFieldValue
import com.talrevan.arista.run.instrument.sensor.reading.InterpolatableDataReading
import com.talrevan.arista.run.instrument.sensor.reading.MeasurementTypeValue
import com.talrevan.arista.run.instrument.sensor.reading.SensorFieldValue
import com.talrevan.arista.run.instrument.sensor.reading.interpolate
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

/**
 * When fluid passed the determination point: the clock time, the session duration in milliseconds
 * and the run volume pumped. It carries no measurements.
 */
class TimingReading(
    val readingDatetime: Date,
    val sessionDuration: Long,
    val volumePumped: BigDecimal
) : InterpolatableDataReading<TimingReading>() {

    /**
     * All three fields are interpolated toward other with the same ratio.
     */
    override fun safeInterpolate(other: TimingReading, ratio: BigDecimal) = TimingReading(
        interpolate(readingDatetime, other.readingDatetime, ratio),
        interpolate(sessionDuration, other.sessionDuration, ratio),
        interpolate(volumePumped, other.volumePumped, ratio)
    )

    /**
     * The empty lists keep a timing reading from adding any measurement, sensor or fluid field.
     */
    override fun getMeasurementTypeValues(): List<MeasurementTypeValue> = emptyList()
    override fun getSensorFieldValues(): List<SensorFieldValue> = emptyList()
    override fun getFluidFieldValues(): List<FluidFieldValue> = emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimingReading) return false

        if (readingDatetime != other.readingDatetime) return false
        if (sessionDuration != other.sessionDuration) return false
        // compareTo so that volumes differing only in scale are equal.
        if (volumePumped.compareTo(other.volumePumped) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = readingDatetime.hashCode()
        result = 31 * result + sessionDuration.hashCode()
        // Stripping trailing zeros keeps the hash in line with the compareTo check in equals, so
        // 1.50 and 1.5 hash alike.
        result = 31 * result + volumePumped.stripTrailingZeros().hashCode()
        return result
    }

    /**
     * Only the time of day is shown, formatted in the default time zone.
     */
    override fun toString() = "TimingReading(" +
        "Time: ${SimpleDateFormat("HH:mm:ss.SSS").format(readingDatetime)}, " +
        "Duration: $sessionDuration, Volume: $volumePumped)"
}
