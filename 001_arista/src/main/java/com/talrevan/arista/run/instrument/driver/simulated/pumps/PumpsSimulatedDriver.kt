package com.talrevan.arista.run.instrument.driver.simulated.pumps

import com.talrevan.arista.run.instrument.driver.simulated.feedback.FeedbackTimer
import com.talrevan.arista.run.instrument.driver.simulated.feedback.ReadingFeedbackTimerCreator
import com.talrevan.arista.run.instrument.driver.simulated.measurements.SimulatedMeasurementsProvider
import com.talrevan.arista.run.instrument.pumps.PumpStatisticReading
import com.talrevan.arista.run.instrument.pumps.PumpVolumeReading
import com.talrevan.arista.run.instrument.pumps.PumpsDriver
import com.talrevan.common.util.DateProvider
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Creates a simulated driver for the pumps: while pumping, the volume readings carry what the set
 * flow rate moves in the time since the previous reading, as a running total since the start.
 *
 * Statistics take FLOW_RATE and PUMP_PRESSURE from the simulated measurements; when none is
 * provided they fall back to the set flow rate and 0.3 MPa.
 */
class PumpsSimulatedDriver(
    private val readingFeedbackTimerCreator: ReadingFeedbackTimerCreator,
    private val simulatedMeasurementsProvider: SimulatedMeasurementsProvider,
    private val commandDelay: Long = 1000,
    private val readingInterval: Long = 1000,
    private val dateProvider: DateProvider = DateProvider()
) : PumpsDriver {

    /**
     * Volatile because the statistics timer reads the rate without taking the lock.
     */
    @Volatile
    private var flowRateMillilitersPerMinute = 0.0

    /**
     * Non-null only while pumping; the volume timer comes first.
     */
    private var timers: List<FeedbackTimer>? = null

    /**
     * These three change only under the object lock, from command threads and the volume timer
     * alike.
     */
    private var totalVolume = BigDecimal.ZERO
    private var reportedVolume = BigDecimal.ZERO
    private var lastVolumeTime = 0L

    override fun setFlowRate(flowRateMillilitersPerMinute: Double) {
        // Sleeps outside the lock, so the command delay never holds up readings.
        Thread.sleep(commandDelay)
        synchronized(this) {
            // The volume moved at the old rate up to now is kept before the rate changes.
            if (timers != null) totalVolume += volumeSinceLastUpdate()
            this.flowRateMillilitersPerMinute = flowRateMillilitersPerMinute
        }
    }

    /**
     * The simulation has no pressure model, so the limit only takes the command time.
     */
    override fun setPressureLimit(pressureLimitMegaPascals: Double) {
        Thread.sleep(commandDelay)
    }

    /**
     * Mixing is modelled by the flow manager from the %B state, so this only takes the command
     * time.
     */
    override fun setPercentB(percentB: Double) {
        Thread.sleep(commandDelay)
    }

    /**
     * A second start while pumping keeps the running timers and ignores the new handlers.
     */
    override fun startPumping(
        pumpVolumeHandler: (PumpVolumeReading) -> Unit,
        pumpStatisticsHandler: (PumpStatisticReading) -> Unit
    ) {
        Thread.sleep(commandDelay)
        synchronized(this) {
            if (timers == null) {
                // A restart counts from zero; volume from an earlier run is not carried over.
                totalVolume = BigDecimal.ZERO
                reportedVolume = BigDecimal.ZERO
                // The first reading then covers only the time since this start.
                lastVolumeTime = dateProvider.now().time
                timers = listOf(
                    readingFeedbackTimerCreator.createNewFeedbackTimer(readingInterval, this::getNextVolumeReading, pumpVolumeHandler),
                    readingFeedbackTimerCreator.createNewFeedbackTimer(readingInterval, this::getNextStatisticReading, pumpStatisticsHandler)
                )
            }
        }
    }

    override fun stopPumping() {
        Thread.sleep(commandDelay)
        synchronized(this) {
            // Volume moved since the last reading is never reported after a stop.
            timers?.forEach { it.destroy() }
            timers = null
        }
    }

    @Synchronized
    private fun getNextVolumeReading(): PumpVolumeReading {
        val now = dateProvider.now()
        // Uses the same instant as the reading's date, so the date and the volume agree.
        totalVolume += volumeSinceLastUpdate(now.time)
        // The volume since the previous reading: for example, a total of 0.30 after 0.25 reported
        // gives 0.05.
        val segmentVolume = totalVolume - reportedVolume
        reportedVolume = totalVolume
        return PumpVolumeReading(now, totalVolume, segmentVolume)
    }

    /**
     * Takes no lock; each registered value is used once, after which the fallbacks apply.
     */
    private fun getNextStatisticReading() = PumpStatisticReading(
        dateProvider.now(),
        simulatedMeasurementsProvider.getNextMeasurement(PumpStatisticReading.flowRateMeasurementType)
            ?: BigDecimal(flowRateMillilitersPerMinute.toString()),
        simulatedMeasurementsProvider.getNextMeasurement(PumpStatisticReading.pressureMeasurementType)
            ?: BigDecimal("0.3")
    )

    /**
     * Milliliters moved at the set flow rate since the last update; e.g. 2 mL/min over 1500 ms
     * gives 0.05 mL.
     */
    private fun volumeSinceLastUpdate(now: Long = dateProvider.now().time): BigDecimal {
        val elapsedMilliseconds = now - lastVolumeTime
        lastVolumeTime = now
        // Worked through: 2 × 1500 / 60000 = 0.050000, with six decimal places rounded half up.
        return BigDecimal(flowRateMillilitersPerMinute.toString())
            .multiply(BigDecimal(elapsedMilliseconds))
            .divide(BigDecimal(60000), 6, RoundingMode.HALF_UP)
    }
}
