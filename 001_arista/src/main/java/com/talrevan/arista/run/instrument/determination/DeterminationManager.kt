/*
 * Stamps incoming batches of fluid segments with timing readings, queues them, and handles them
 * strictly in arrival order once each has no ExpectingFluidReading left. Handling a known fluid
 * updates its fluid state against the history of handled segments and runs determination
 * executors, which can start or stop labels through a private context. Each handled segment then
 * gets the active labels with their occurrence numbers and goes through the optional router, and
 * every routed result is sent as events. Scanning stops at the first segment still waiting for a
 * reading, and a listener on that segment restarts the scan.
 */
package com.talrevan.arista.run.instrument.determination

import com.talrevan.arista.model.configuration.DestinationConfiguration
import com.talrevan.arista.model.configuration.LabeledDestinationConfiguration
import com.talrevan.arista.run.instrument.determination.destination.SegmentDestinationRouter
import com.talrevan.arista.run.instrument.determination.destination.SegmentDestinationRoutingCreator
import com.talrevan.arista.run.instrument.determination.executor.DeterminationExecutorFactory
import com.talrevan.arista.run.instrument.determination.fluid.message.FluidMessageManager
import com.talrevan.arista.run.instrument.determination.fluid.state.FluidStateManager
import com.talrevan.arista.run.instrument.determination.label.FluidLabel
import com.talrevan.arista.run.instrument.determination.label.LabelStateManager
import com.talrevan.arista.run.instrument.determination.timing.TimingReading
import com.talrevan.arista.run.instrument.event.DeviceFluidEventListener
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.run.instrument.fluid.FluidSegmentTracker
import com.talrevan.arista.run.instrument.sensor.reading.ExpectingFluidReading
import com.talrevan.arista.run.instrument.sensor.reading.FluidReading
import com.talrevan.arista.run.instrument.sensor.reading.RealFluidReading
import com.talrevan.arista.run.state.field.SessionDurationField
import com.talrevan.arista.transport.message.arista.field.run.LabelOccurrenceCountField
import com.talrevan.arista.transport.message.arista.field.run.measurement.VolumePumpedField
import com.talrevan.common.util.concurrency.ConcurrentlySafeAccessor

import java.math.BigDecimal
import java.util.Date

open class DeterminationManager(
    private val fluidStateManager: FluidStateManager,
    private val labelStateManager: LabelStateManager,
    private val fluidMessageManager: FluidMessageManager,
    private val segmentDestinationRoutingCreator: SegmentDestinationRoutingCreator = SegmentDestinationRoutingCreator(),
    private val determinationExecutorFactory: DeterminationExecutorFactory = DeterminationExecutorFactory(),
) : DeviceFluidEventListener {

    /**
     * History of routed segments already handled, given to fluidStateManager when the state of
     * each new segment is set.
     */
    private val processedSegments = FluidSegmentTracker()
    /**
     * Queue of segments waiting to be handled; while it is non-empty, a scan is parked on a
     * listener.
     */
    private val segmentsToProcess = FluidSegmentTracker()
    /**
     * Label to occurrence number, present only between startLabeling and stopLabeling; the
     * accessor serialises access from labeling calls and segment processing.
     */
    private val labelsOccurrences = ConcurrentlySafeAccessor<MutableMap<String, Long>>(mutableMapOf())

    /**
     * Null until setDestinationRouting is called; volatile so a replaced router is seen by the
     * thread processing segments.
     */
    @Volatile
    private var router: SegmentDestinationRouter? = null

    override fun onFluids(fluidSegments: List<FluidSegment>) {
        // Timings are attached before queueing, so every queued segment already carries its timing
        // reading.
        setFluidTimings(fluidSegments)

        // A non-empty queue means a parked scan will reach the new segments when it restarts, so
        // no second scan is started.
        val listeningForNewSegments = segmentsToProcess.isNotEmpty()
        segmentsToProcess.trackAll(fluidSegments)

        if (!listeningForNewSegments) {
            tryProcessingSegments()
        }
    }

    /**
     * Only the first start of a label takes a new occurrence number; repeated starts keep it until
     * stopLabeling removes the entry.
     */
    open fun startLabeling(label: String) {
        labelsOccurrences.safelyDo {
            if (!it.containsKey(label)) {
                val occurrenceNumber = labelStateManager.incrementLabelCount(LabelOccurrenceCountField(label))
                it[label] = occurrenceNumber
            }
        }
    }

    open fun stopLabeling(label: String) {
        labelsOccurrences.safelyDo {
            it.remove(label)
        }
    }

    open fun setDestinationRouting(
        defaultDestinations: DestinationConfiguration,
        labeledDestinations: List<LabeledDestinationConfiguration>,
    ) {
        router = segmentDestinationRoutingCreator.getRouter(defaultDestinations, labeledDestinations)
    }

    override fun toString(): String {
        return "Determination Fluid Node"
    }

    /**
     * Gives executors access only to starting and stopping labels.
     */
    private val determinationContext = object: DeterminationContext {
        override fun startLabeling(label: String) {
            this@DeterminationManager.startLabeling(label)
        }

        override fun stopLabeling(label: String) {
            this@DeterminationManager.stopLabeling(label)
        }
    }

    /**
     * Timing from the previous batch; on the first call a zero-duration, zero-volume timing at the
     * current datetime serves as the start.
     */
    private var lastTiming: TimingReading? = null
    private fun getFluidTiming(volumeBetweenTimings: BigDecimal) : FluidReading<TimingReading> {
        val currentDatetime = Date()
        // Session duration must already be stored as a Long; volume pumped falls back to zero when
        // absent.
        val sessionDuration = labelStateManager.getState(SessionDurationField()) as Long
        val volumePumped = labelStateManager.getState(VolumePumpedField()) as BigDecimal? ?: BigDecimal.ZERO
        val timing = TimingReading(currentDatetime, sessionDuration, volumePumped)

        val fluidTiming: FluidReading<TimingReading> = RealFluidReading(
            lastTiming ?: TimingReading(timing.readingDatetime, 0L, BigDecimal.ZERO),
            timing,
            volumeBetweenTimings
        )

        lastTiming = timing
        return fluidTiming
    }

    //set the fluid timings for a list of fluid(s)
    private fun setFluidTimings(fluidSegments: List<FluidSegment>) {
        val totalVolume = fluidSegments.fold(BigDecimal.ZERO) { acc, seg -> acc + seg.volumeInMilliliters }
        val timing = getFluidTiming(totalVolume)
        var othersVolume = BigDecimal.ZERO
        // Walks from last to first: the last segment gets the full timing and each earlier one is
        // interpolated at the volume that came after it. For volumes 2, 3, 5, the 5 mL segment
        // gets the timing, the 3 mL one is interpolated at 5, and the 2 mL one at 8.
        fluidSegments.reversed().forEach { seg ->
            if (othersVolume.compareTo(BigDecimal.ZERO) == 0) {
                seg.addProperty(timing)
                othersVolume = seg.volumeInMilliliters
            } else {
                seg.addProperty(timing.getInterpolation(othersVolume)!!)
                othersVolume += seg.volumeInMilliliters
            }
        }
    }

    private fun hasAllReadingTypes(fluidSegment: FluidSegment) =
        fluidSegment.getProperties(ExpectingFluidReading::class.java).isEmpty()

    private fun tryProcessingSegments() {
        var runawaySegment: FluidSegment? = null
        // Segments are tried in queue order, so a later complete segment never overtakes an
        // earlier incomplete one.
        for (segment in segmentsToProcess.tracked()) {
            val processedSegments = tryProcessingSegment(segment)
            if (processedSegments.isNotEmpty()) {
                processedSegments.forEach {
                    // Routed results leave the queue and join the history used for later fluid
                    // states.
                    it.clearListenerForRemovedProperty(FluidReading::class.java)
                    segmentsToProcess.forget(it)
                    this.processedSegments.track(it)
                }
            }

            if (processedSegments.isEmpty()) {
                // the first segment still waiting for readings stops the scan
                runawaySegment = segment
                break
            }
        }

        // attempt a new scan of the fluids when our runaway segment
        // has received the property we need for it to process!
        runawaySegment?.listenForRemovedProperty(ExpectingFluidReading::class.java) {
            tryProcessingSegments()
        }
    }

    private fun tryProcessingSegment(fluidSegment: FluidSegment): List<FluidSegment> =
        if (hasAllReadingTypes(fluidSegment)) {
            processSegment(fluidSegment)
        } else {
            emptyList()
        }

    private fun processSegment(fluidSegment: FluidSegment): List<FluidSegment> {
        // Unknown fluids skip state and executors but are still labelled, routed and sent.
        if (fluidSegment.isKnownFluid) {
            val fluidStates = fluidStateManager.setFluidState(
                fluidSegment,
                processedSegments.tracked()
            )

            // Executors may start or stop labels here, and those changes already apply to this
            // segment's labels below.
            fluidStates.forEach {
                determinationExecutorFactory.getDeterminationExecutor(it)
                    .execute(determinationContext)
            }
        }

        //add the labels to the segment
        labelsOccurrences.safelyDo { activeLabels ->
            activeLabels.forEach { (label, occurrence) ->
                fluidSegment.addProperty(FluidLabel(label, occurrence))
            }
        }

        // Without a router, the segment passes through alone and unchanged.
        val routedSegments =
            router?.routeSegments(listOf(fluidSegment))
                ?: listOf(fluidSegment)

        for (segment in routedSegments) {
            fluidMessageManager.sendEvents(segment)
        }

        // A non-empty result tells tryProcessingSegments that the segment was handled.
        return routedSegments
    }
}
