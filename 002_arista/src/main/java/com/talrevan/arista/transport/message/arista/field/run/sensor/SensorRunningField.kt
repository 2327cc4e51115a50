/*
 * Subclasses supply only a sensor label, and the final name() appends " Running" to it, so "Ph
 * Sensor" yields "Ph Sensor Running".
 */
package com.talrevan.arista.transport.message.arista.field.run.sensor

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

/**
 * Sensor being used on the instrument session.
 */
abstract class SensorRunningField : InstrumentSessionField() {

    abstract fun sensor(): String

    final override fun name(): String {
        return sensor() + " Running"
    }
}
