package com.talrevan.arista.run.instrument.driver.simulated.measurements

import java.math.BigDecimal
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue

/**
 * Queues registered measurement values per type; each value is handed out once, in the order
 * registered.
 */
class SimulatedMeasurementsProvider {

    private val measurements = ConcurrentHashMap<String, ConcurrentLinkedQueue<BigDecimal>>()

    /**
     * Values are appended after those still queued for the same type.
     */
    fun registerMeasurements(measurements: Map<String, List<Double>>) {
        // Going through the string keeps the short decimal form: 0.1 becomes exactly 0.1, not the
        // binary expansion that BigDecimal(0.1) gives.
        measurements.forEach { (type, values) ->
            this.measurements.computeIfAbsent(type) { ConcurrentLinkedQueue() }
                .addAll(values.map { BigDecimal(it.toString()) })
        }
    }

    /**
     * Null once the values registered for [type] are used up (or none were).
     */
    fun getNextMeasurement(type: String): BigDecimal? = measurements[type]?.poll()
}
