/*
 * Lets a reading report its value as measurement-type, sensor-field and fluid-field lists.
 */
package com.talrevan.arista.run.instrument.sensor.reading

interface DataReading {
    fun getMeasurementTypeValues(): List<MeasurementTypeValue>
    fun getSensorFieldValues(): List<SensorFieldValue>
    fun getFluidFieldValues(): List<FluidFieldValue>
}
