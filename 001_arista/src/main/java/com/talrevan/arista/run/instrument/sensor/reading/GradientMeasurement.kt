/*
 * A measurement value fixed to the GRADIENT type.
 */
package com.talrevan.arista.run.instrument.sensor.reading

import java.math.BigDecimal

class GradientMeasurement(value: BigDecimal) : MeasurementTypeValue("GRADIENT", value)
