/*
 * Holds one bio detector sample: a timestamp, two absorbances, conductivity and temperature. It
 * builds an intermediate reading from itself and another by interpolating every value with the
 * same ratio. It exposes the same four values three ways: as named measurement types, as sensor
 * state fields and as fluid fields. Equality compares decimals by value and not by scale, and
 * hashing strips trailing zeros to stay consistent with that.
 */
package com.talrevan.arista.run.instrument.sensor.bio

import com.talrevan.arista.run.instrument.sensor.reading.FluidFieldValue
import com.talrevan.arista.run.instrument.sensor.reading.InterpolatableDataReading
import com.talrevan.arista.run.instrument.sensor.reading.MeasurementTypeValue
import com.talrevan.arista.run.instrument.sensor.reading.SensorFieldValue
import com.talrevan.arista.run.instrument.sensor.reading.interpolate
import com.talrevan.arista.transport.message.arista.field.fluid.FluidAbsorbanceOneField
import com.talrevan.arista.transport.message.arista.field.fluid.FluidAbsorbanceTwoField
import com.talrevan.arista.transport.message.arista.field.fluid.FluidConductivityField
import com.talrevan.arista.transport.message.arista.field.fluid.FluidTemperatureField
import com.talrevan.arista.transport.message.arista.field.run.measurement.sensor.SensorAbsorbanceOneField
import com.talrevan.arista.transport.message.arista.field.run.measurement.sensor.SensorAbsorbanceTwoField
import com.talrevan.arista.transport.message.arista.field.run.measurement.sensor.SensorConductivityField
import com.talrevan.arista.transport.message.arista.field.run.measurement.sensor.SensorTemperatureField

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date

class BioReading(
    dateTime: Date,
    absorbance280nm: BigDecimal,
    absorbance260nm: BigDecimal,
    conductivity: BigDecimal,
    temperature: BigDecimal,
): InterpolatableDataReading<BioReading>() {
    val readingDatetime = dateTime
    /**
     * The constructor puts the 280 nm absorbance in slot one and the 260 nm absorbance in slot
     * two, matching the companion's measurement type names.
     */
    val absorbanceOneInMilliAu = absorbance280nm
    val absorbanceTwoInMilliAu = absorbance260nm
    val conductivityInMilliSiemensPerCentimeter = conductivity
    val temperatureInCelsius = temperature

    /**
     * Each value, the date included, is interpolated on its own with the same ratio through the
     * shared interpolate helper, so the result is a complete reading.
     */
    override fun safeInterpolate(other: BioReading, ratio: BigDecimal) = BioReading(
        interpolate(this.readingDatetime, other.readingDatetime, ratio),
        interpolate(this.absorbanceOneInMilliAu, other.absorbanceOneInMilliAu, ratio),
        interpolate(this.absorbanceTwoInMilliAu, other.absorbanceTwoInMilliAu, ratio),
        interpolate(
            this.conductivityInMilliSiemensPerCentimeter,
            other.conductivityInMilliSiemensPerCentimeter,
            ratio
        ),
        interpolate(this.temperatureInCelsius, other.temperatureInCelsius, ratio)
    )

    /**
     * Keyed by the companion's measurement type strings, in the same order as the sensor and fluid
     * lists.
     */
    override fun getMeasurementTypeValues() = listOf(
        MeasurementTypeValue(absorbanceOneMeasurementType, this.absorbanceOneInMilliAu),
        MeasurementTypeValue(absorbanceTwoMeasurementType, this.absorbanceTwoInMilliAu),
        MeasurementTypeValue(
            conductivityMeasurementType,
            this.conductivityInMilliSiemensPerCentimeter
        ),
        MeasurementTypeValue(temperatureMeasurementType, this.temperatureInCelsius)
    )

    /**
     * SensorStateManager.setSensorReadings consumes this list and writes each field into the run
     * state.
     */
    override fun getSensorFieldValues() = listOf(
        SensorFieldValue(SensorAbsorbanceOneField(), absorbanceOneInMilliAu),
        SensorFieldValue(SensorAbsorbanceTwoField(), absorbanceTwoInMilliAu),
        SensorFieldValue(
            SensorConductivityField(),
            conductivityInMilliSiemensPerCentimeter
        ),
        SensorFieldValue(SensorTemperatureField(), temperatureInCelsius)
    )

    /**
     * Gives the same four values as the sensor fields, keyed to fluid fields instead.
     */
    override fun getFluidFieldValues() = listOf(
        FluidFieldValue(FluidAbsorbanceOneField(), absorbanceOneInMilliAu),
        FluidFieldValue(FluidAbsorbanceTwoField(), absorbanceTwoInMilliAu),
        FluidFieldValue(
            FluidConductivityField(),
            conductivityInMilliSiemensPerCentimeter
        ),
        FluidFieldValue(FluidTemperatureField(), temperatureInCelsius)
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BioReading) return false

        // Date equality compares the instant to the millisecond.
        if (readingDatetime != other.readingDatetime) return false
        // Uses compareTo, not equals: 1.0 and 1.00 have different scales and would be unequal
        // under BigDecimal.equals.
        if (absorbanceOneInMilliAu.compareTo(other.absorbanceOneInMilliAu) != 0) return false
        if (absorbanceTwoInMilliAu.compareTo(other.absorbanceTwoInMilliAu) != 0) return false
        if (conductivityInMilliSiemensPerCentimeter.compareTo(other.conductivityInMilliSiemensPerCentimeter) != 0) return false
        if (temperatureInCelsius.compareTo(other.temperatureInCelsius) != 0) return false

        return true
    }

    override fun hashCode(): Int {
        var result = readingDatetime.hashCode()
        // Stripping trailing zeros makes equal values hash alike; for example, 1.0 and 1.00 both
        // become 1, which keeps hashCode consistent with equals.
        result = 31 * result + absorbanceOneInMilliAu.stripTrailingZeros().hashCode()
        result = 31 * result + absorbanceTwoInMilliAu.stripTrailingZeros().hashCode()
        result =
            31 * result + conductivityInMilliSiemensPerCentimeter.stripTrailingZeros().hashCode()
        result = 31 * result + temperatureInCelsius.stripTrailingZeros().hashCode()
        return result
    }

    /**
     * Shows only the time of day, to the millisecond; the date part is left out and the default
     * time zone applies.
     */
    override fun toString() = """BioReading(
            Time: ${SimpleDateFormat("HH:mm:ss.SSS").format(readingDatetime)}, 
            Absorbance1: $absorbanceOneInMilliAu, 
            Absorbance2: $absorbanceTwoInMilliAu, 
            Conductivity: $conductivityInMilliSiemensPerCentimeter, 
            Temperature: $temperatureInCelsius
        )""".trimIndent()

    /**
     * These are the keys that getMeasurementTypeValues uses for each value.
     */
    companion object{
        const val absorbanceOneMeasurementType = "ABSORBANCE_280NM"
        const val absorbanceTwoMeasurementType = "ABSORBANCE_260NM"
        const val conductivityMeasurementType = "CONDUCTIVITY"
        const val temperatureMeasurementType = "DETECTOR_TEMPERATURE"
    }
}
