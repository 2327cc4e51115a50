package com.talrevan.arista.run.instrument.sensor.reading

/**
 * One reading exposed as values keyed three ways: measurement type, sensor field and fluid field.
 */
interface DataReading {
    val measurementTypeValues: List<MeasurementTypeValue>
    val sensorFieldValues: List<SensorFieldValue>
    val fluidFieldValues: List<FluidFieldValue>
}
