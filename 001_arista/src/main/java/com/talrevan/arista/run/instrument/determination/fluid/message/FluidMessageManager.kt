package com.talrevan.arista.run.instrument.determination.fluid.message

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.run.instrument.determination.destination.FluidDestination
import com.talrevan.arista.run.instrument.determination.label.FluidLabel
import com.talrevan.arista.run.instrument.determination.timing.TimingReading
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.run.instrument.sensor.reading.FluidReading
import com.talrevan.arista.run.instrument.sensor.reading.GradientMeasurement
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.run.message.MeasurementManager
import com.talrevan.arista.transport.message.arista.event.CollectionFinishedEvent
import com.talrevan.arista.transport.message.arista.event.CollectionStartedEvent
import com.talrevan.arista.transport.message.arista.event.LabelFinishedEvent
import com.talrevan.arista.transport.message.arista.event.LabelStartedEvent
import java.math.BigDecimal

/**
 * Sends what is known of each segment leaving the determination point, stamped with the time and
 * volume at which it passed (its [TimingReading]). Segments must come in fluid order, since
 * collections and labels start and finish by comparison with the previous segment.
 */
class FluidMessageManager(
    private val eventManager: EventManager,
    private val measurementManager: MeasurementManager
) {
    /**
     * Null and empty at first, so the first segment only starts events and finishes nothing.
     */
    private var lastDestination: Long? = null
    private var lastLabels: Set<FluidLabel> = emptySet()

    /**
     * The comparison with the previous segment and its replacement must happen as one step, or
     * events from concurrent calls would interleave.
     */
    @Synchronized
    fun sendEvents(segment: FluidSegment) {
        val fluidReadings = segment.getProperties(FluidReading::class.java)
        // The determination manager times every segment before it is sent.
        val timing = fluidReadings.map { it.getReading() }.filterIsInstance<TimingReading>().firstOrNull()
            ?: throw Exception("Fluid segment has no timing")
        val runTime = timing.sessionDuration
        val runVolume = timing.volumePumped.toDouble()

        // What ends with this segment is told before what starts with it.
        val destination = segment.getProperties(FluidDestination::class.java).firstOrNull()?.id
        // Compared as sets, so equality of name and occurrence decides which labels start and
        // which finish.
        val labels = segment.getProperties(FluidLabel::class.java).toSet()
        (lastLabels - labels).forEach {
            eventManager.registerEvent(LabelFinishedEvent(runTime, runVolume, it.name, it.occurrence))
        }
        // An unchanged destination sends nothing. A change from one destination to another
        // finishes the old one before starting the new one, at this segment's time and volume.
        // Null on either side skips that event.
        if (destination != lastDestination) {
            lastDestination?.let { eventManager.registerEvent(CollectionFinishedEvent(runTime, runVolume, it)) }
            destination?.let { eventManager.registerEvent(CollectionStartedEvent(runTime, runVolume, it)) }
        }
        (labels - lastLabels).forEach {
            eventManager.registerEvent(LabelStartedEvent(runTime, runVolume, it.name, it.occurrence))
        }
        lastDestination = destination
        lastLabels = labels

        // The timing only stamps the other readings, each of which goes out at this segment's time
        // and volume.
        fluidReadings.map { it.getReading() }.filter { it !is TimingReading }.forEach {
            measurementManager.registerMeasurement(runTime, runVolume, it)
        }

        // A mixture percent is a fraction of the fluid; the gradient is sent in percent B (0-100).
        if (segment.isKnownFluid) {
            // When channel B is absent, the gradient is 0 %B.
            val percentB = segment.fluids[Channel.B]?.percent ?: BigDecimal.ZERO
            // Moves the decimal point two places: 0.35 becomes 35.
            measurementManager.registerMeasurement(runTime, runVolume, GradientMeasurement(percentB.scaleByPowerOfTen(2)))
        }
    }
}
