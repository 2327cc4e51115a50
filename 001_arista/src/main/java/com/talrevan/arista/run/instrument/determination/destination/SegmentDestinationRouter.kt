/*
 * Assigns fluid segments to destinations and fills each one up to its milliliter capacity before
 * moving on. Each segment chooses a configuration. One ActiveDestination per configuration tracks
 * the current destination and its remaining volume. The shared usedDestinationIds set keeps any id
 * from being handed out twice. routeSegments learns how a segment's volume spreads over
 * destinations and tags the segment, or pieces split from it, with FluidDestination properties.
 */
package com.talrevan.arista.run.instrument.determination.destination

import com.talrevan.arista.model.configuration.Destination
import com.talrevan.arista.model.configuration.DestinationConfiguration
import com.talrevan.arista.model.configuration.LabeledDestinationConfiguration
import com.talrevan.arista.run.instrument.determination.label.FluidLabel
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import java.math.BigDecimal

open class SegmentDestinationRouter(
    private val defaultDestinations: DestinationConfiguration,
    private val labeledDestinations: List<LabeledDestinationConfiguration>
) {

    private inner class DestinationVolume(val destination: Long, val volume: BigDecimal)

    /**
     * Cursor over config.destinations. Constructing one already claims its first free destination.
     */
    private inner class ActiveDestination(
        val config: DestinationConfiguration,
        var identifyingLabels: Set<FluidLabel>
    ) {

        // set by (or managed by) goToNextDestination
        var currentDestinationIndex = -1
        /**
         * The goToNextDestination call claims the first unused destination, which yields its full
         * capacity.
         */
        var currentDestinationAvailableVolume: BigDecimal = run {
            goToNextDestination()
            currentDestination().volumeMilliliters!!.toBigDecimal()
        }

        /**
         * With separateOccurrences, a changed label set moves to a fresh destination. This does
         * not happen if the current destination has received nothing yet, that is, if its
         * available volume still equals its capacity.
         */
        fun updateIdentifyingLabels(newIdentifyingLabels: Set<FluidLabel>) {
            if (config.separateOccurrences) {
                if (identifyingLabels.size != newIdentifyingLabels.size ||
                    !identifyingLabels.containsAll(newIdentifyingLabels)
                ) {
                    identifyingLabels = newIdentifyingLabels
                    if (currentDestinationAvailableVolume < currentDestination().volumeMilliliters!!.toBigDecimal()) {
                        goToNextDestination()
                    }
                }
            }
        }

        fun getDestinationVolumes(
            volumeInMilliliters: BigDecimal
        ): List<DestinationVolume> {
            val destinationVolumes = mutableListOf<DestinationVolume>()

            // A destination that the previous segment drained to exactly zero is left before
            // anything is placed.
            while (currentDestinationAvailableVolume.compareTo(BigDecimal.ZERO) == 0) {
                goToNextDestination()
            }

            var requiredVolume = volumeInMilliliters
            // Example: capacities are 10 and 20, with 4 left in the first. A 9 ml segment puts 4
            // in the first and 5 in the second, leaving 15 there.
            while (requiredVolume > currentDestinationAvailableVolume) {
                destinationVolumes.add(DestinationVolume(currentDestination().id!!, currentDestinationAvailableVolume))

                requiredVolume -= currentDestinationAvailableVolume
                goToNextDestination()
            }

            currentDestinationAvailableVolume -= requiredVolume

            destinationVolumes.add(
                DestinationVolume(currentDestination().id!!, requiredVolume)
            )

            return destinationVolumes
        }

        /**
         * Skips ids that any configuration has already claimed and throws once the list runs out.
         * The chosen id is recorded in the shared set.
         */
        private fun goToNextDestination() {
            var possibleNewDestinationIndex = currentDestinationIndex
            var possibleNewDestination: Destination

            while (true) {
                possibleNewDestinationIndex++

                if (possibleNewDestinationIndex >= config.destinations.size) {
                    throw Exception("No more destinations available")
                }

                possibleNewDestination = config.destinations[possibleNewDestinationIndex]

                if (!usedDestinationIds.contains(possibleNewDestination.id!!)) {
                    break
                }
            }

            usedDestinationIds.add(possibleNewDestination.id!!)
            currentDestinationIndex = possibleNewDestinationIndex
            currentDestinationAvailableVolume = currentDestination().volumeMilliliters!!.toBigDecimal()
        }

        private fun currentDestination() = config.destinations[currentDestinationIndex]
    }

    /**
     * Shared by all active destinations, so a destination used under one configuration is never
     * picked by another.
     */
    private val usedDestinationIds = mutableSetOf<Long>()

    /**
     * Keyed by configuration and kept for the router's lifetime, so fill state carries over
     * between routeSegments calls.
     */
    private val activeDestinations = mutableMapOf<DestinationConfiguration, ActiveDestination>()

    open fun routeSegments(segments: List<FluidSegment>): List<FluidSegment> {
        val routedSegments = mutableListOf<FluidSegment>()
        for (segment in segments) {
            val activeDestination = getActiveDestination(segment)

            for (destinationVolume in activeDestination.getDestinationVolumes(segment.volumeInMilliliters)) {
                // A share smaller than the segment gets its own split piece; a share covering the
                // whole segment tags the segment itself.
                if (destinationVolume.volume < segment.volumeInMilliliters) {
                    val newSegment = segment.split(destinationVolume.volume)
                    newSegment.addProperty(FluidDestination(destinationVolume.destination))
                    routedSegments.add(newSegment)
                } else {
                    segment.addProperty(FluidDestination(destinationVolume.destination))
                    routedSegments.add(segment)
                }
            }
        }

        return routedSegments
    }

    private fun getActiveDestination(segment: FluidSegment): ActiveDestination {
        val config = getDestinationConfiguration(segment)
        val identifyingLabels = if (config is LabeledDestinationConfiguration) {
            getIdentifyingLabels(config, segment.getProperties(FluidLabel::class.java))
        } else {
            setOf()
        }

        if (!activeDestinations.containsKey(config)) {
            activeDestinations[config] = ActiveDestination(config, identifyingLabels)
        } else {
            activeDestinations[config]!!.updateIdentifyingLabels(identifyingLabels)
        }

        return activeDestinations[config]!!
    }

    /**
     * Unknown fluids always use the default configuration. Known fluids use the first labeled
     * configuration that shares any label name with them, or the default if none does.
     */
    private fun getDestinationConfiguration(segment: FluidSegment): DestinationConfiguration {
        if (segment.isKnownFluid) {
            val labels = segment.getProperties(FluidLabel::class.java)

            return labeledDestinations.firstOrNull {
                labels.any { label -> it.labels.contains(label.name) }
            } ?: defaultDestinations
        }

        return defaultDestinations
    }

    /**
     * Keeps only labels the configuration names, as a set, so order and duplicates don't matter in
     * updateIdentifyingLabels.
     */
    private fun getIdentifyingLabels(
        config: LabeledDestinationConfiguration,
        labels: List<FluidLabel>
    ) = labels.filter { config.labels.contains(it.name) }.toSet()
}
