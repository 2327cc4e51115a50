/*
 * Pairs a fluid field with the decimal value a reading reports for it.
 */
package com.talrevan.arista.run.instrument.sensor.reading

import com.talrevan.arista.transport.message.arista.field.fluid.FluidField
import java.math.BigDecimal

class FluidFieldValue(
    val field: FluidField,
    val value: BigDecimal
)
