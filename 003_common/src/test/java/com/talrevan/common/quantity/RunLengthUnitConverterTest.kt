/*
 * Checks RunLengthUnitConverter, which converts times and column volumes to volumes using the flow
 * rate and column volume given to its constructor. It also checks that a time with no flow rate is
 * refused, and that Unit(code) finds a unit class by its code.
 */
package com.talrevan.common.quantity

import com.talrevan.common.quantity.converter.RunLengthUnitConverter
import com.talrevan.common.quantity.converter.UnsupportedConversionException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class RunLengthUnitConverterTest {

    @Test
    fun `run lengths convert to milliliters through flow rate and column volume`() {
        val converter = RunLengthUnitConverter(
            Quantity(2.0, FlowRate.Volumetric.MillilitersPerMinute()),
            Quantity(0.5, Volume.Liters())
        )

        // 3 minutes at 2 mL/min give 6 mL.
        assertEquals(6.0, converter.convert(3.0, Time.Minutes(), Volume.Milliliters()), 1e-9)
        // 2 column volumes of 0.5 L each give 1 L, which is 1000 mL.
        assertEquals(1000.0, converter.convert(2.0, ColumnVolumes(), Volume.Milliliters()), 1e-9)
        // 60 column volumes are 30000 mL; at 2 mL/min that takes 15000 minutes, which is 250
        // hours.
        assertEquals(250.0, converter.convert(Quantity(60.0, ColumnVolumes()), Time.Hours()), 1e-9)
    }

    @Test
    fun `a time cannot convert without a flow rate`() {
        assertThrows<UnsupportedConversionException> {
            RunLengthUnitConverter().convert(1.0, Time.Seconds(), Volume.Milliliters())
        }
    }

    @Test
    fun `units are found by their code`() {
        assertInstanceOf(Volume.Liters::class.java, Unit("LITERS"))
        assertInstanceOf(Time.Seconds::class.java, Unit("SECONDS"))
        // A code that names no unit throws.
        assertThrows<RuntimeException> { Unit("FURLONGS") }
    }
}
