/*
 * Pairs a sensor field with a BigDecimal value; as a plain class, its instances compare equal only
 * by identity.
 */
package com.talrevan.arista.run.instrument.sensor.reading

import com.talrevan.arista.transport.message.arista.field.run.measurement.sensor.SensorField
import java.math.BigDecimal

class SensorFieldValue(val field: SensorField, val value: BigDecimal)
