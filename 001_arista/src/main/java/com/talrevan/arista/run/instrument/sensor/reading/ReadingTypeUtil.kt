package com.talrevan.arista.run.instrument.sensor.reading

/**
 * The type name of a reading class: its simple name, as [FluidReading.getType] gives it.
 */
fun getReadingTypeName(readingClass: Class<out InterpolatableDataReading<*>>): String = readingClass.simpleName
