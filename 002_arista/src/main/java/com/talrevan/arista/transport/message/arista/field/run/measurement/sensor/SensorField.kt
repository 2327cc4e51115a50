/*
 * Builds each sensor field name by putting "Sensor " in front of the part a subclass returns from
 * field().
 */
package com.talrevan.arista.transport.message.arista.field.run.measurement.sensor

import com.talrevan.arista.transport.message.arista.field.run.InstrumentSessionField

abstract class SensorField : InstrumentSessionField() {

    abstract fun field(): String

    /**
     * Marked final so subclasses can only choose the suffix, for example field() "Ph" always
     * yields "Sensor Ph".
     */
    final override fun name() = "Sensor ${field()}"
}
