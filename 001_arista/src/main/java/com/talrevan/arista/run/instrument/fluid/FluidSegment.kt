package com.talrevan.arista.run.instrument.fluid

import com.talrevan.arista.model.configuration.Channel
import java.math.BigDecimal

/**
 * A volume of fluid moving through the nodes, with the mixture per channel it holds (none for
 * unknown fluid) and [FluidProperty]s keyed by their id.
 *
 * Properties describe the fluid at the segment's trailing edge. The [FluidSegmentTracker]s tracking
 * a segment follow its splits and merges.
 */
class FluidSegment(
    volumeInMilliliters: BigDecimal,
    val fluids: Map<Channel, FluidMixture> = emptyMap()
) {
    /**
     * The volume changes only through split and tryMerge.
     */
    var volumeInMilliliters: BigDecimal = volumeInMilliliters
        private set

    /**
     * Unknown fluid is a segment with no channel mixtures. A split-off part shares its origin's
     * fluids map.
     */
    val isKnownFluid: Boolean
        get() = fluids.isNotEmpty()

    /**
     * One property per id, kept in insertion order.
     */
    private val properties = LinkedHashMap<String, FluidProperty>()
    /**
     * One listener per property class. A listener also fires for properties of subclasses of its
     * class.
     */
    private val removedPropertyListeners = LinkedHashMap<Class<out FluidProperty>, (FluidProperty) -> Unit>()
    internal val trackers = mutableListOf<FluidSegmentTracker>()

    /**
     * Adds [property], replacing the property with the same id.
     */
    fun addProperty(property: FluidProperty) {
        properties[property.getId()] = property
    }

    fun <T> getProperties(propertyClass: Class<T>): List<T> = properties.values.filterIsInstance(propertyClass)

    /**
     * Returns null for an unknown id. A wrong T fails with a ClassCastException where the result
     * is used, not here.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T : FluidProperty?> getProperty(id: String): T = properties[id] as T

    /**
     * Removes the properties of [propertyClass] matching [predicate], then tells the listener for
     * that kind of property about each one removed.
     */
    fun <T : FluidProperty> removeProperties(propertyClass: Class<T>, predicate: (T) -> Boolean) {
        // The matches are collected before any is removed, so every removal is done before the
        // first listener runs.
        val removed = properties.values.filterIsInstance(propertyClass).filter(predicate)
        removed.forEach { properties.remove(it.getId()) }

        removed.forEach { property ->
            removedPropertyListeners.entries.toList()
                .filter { it.key.isInstance(property) }
                .forEach { it.value.invoke(property) }
        }
    }

    /**
     * Sets the one listener called when a property of [propertyClass] is removed.
     */
    fun <T : FluidProperty> listenForRemovedProperty(propertyClass: Class<T>, action: (T) -> Unit) {
        // Replaces any listener already set for the same class.
        @Suppress("UNCHECKED_CAST")
        removedPropertyListeners[propertyClass] = { action.invoke(it as T) }
    }

    fun clearListenerForRemovedProperty(propertyClass: Class<out FluidProperty>) {
        removedPropertyListeners.remove(propertyClass)
    }

    /**
     * Splits off and returns the front [volume] of this segment, keeping the rest. The new part's
     * trailing edge lies the remaining volume ahead of this one's, so it gets each property split
     * by that volume, and every tracker of this segment tracks it just before this one.
     */
    fun split(volume: BigDecimal): FluidSegment {
        // For example, splitting 2 mL off a 5 mL segment returns a 2 mL front and leaves 3 mL
        // here. Each property is split by that 3 mL.
        val remainingVolume = volumeInMilliliters.subtract(volume)
        val frontSegment = FluidSegment(volume, fluids)
        // A property whose split returns null is not carried into the front part.
        properties.values.mapNotNull { it.split(remainingVolume) }.forEach { frontSegment.addProperty(it) }

        volumeInMilliliters = remainingVolume
        // The trackers are copied first. Each tracker places the front part just before this
        // segment.
        trackers.toList().forEach { it.trackBefore(frontSegment, this) }
        return frontSegment
    }

    /**
     * Absorbs [next], the segment following this one, when both hold the same fluids and each of
     * its properties can merge with this one's; the merged segment takes [next]'s properties and
     * removed-property listeners, and [next] leaves its trackers. Returns whether it merged.
     */
    fun tryMerge(next: FluidSegment): Boolean {
        // Merging requires equal fluid maps; a segment never merges with itself.
        if (this === next || fluids != next.fluids) {
            return false
        }
        // Only next's properties are checked. A property of next with no counterpart here is
        // checked against null.
        val canMerge = next.properties.values.all {
            it.canMerge(properties[it.getId()], next.volumeInMilliliters)
        }
        if (!canMerge) {
            return false
        }

        // For example, 3 mL absorbing 2 mL gives 5 mL.
        volumeInMilliliters = volumeInMilliliters.add(next.volumeInMilliliters)
        // The merged segment's trailing edge is next's, so next's properties replace all of these,
        // including ones next lacks.
        properties.clear()
        properties.putAll(next.properties)
        // On a class both segments listen for, this segment's listener wins.
        next.removedPropertyListeners.forEach { (propertyClass, action) -> removedPropertyListeners.putIfAbsent(propertyClass, action) }
        // Copied first, because forget removes the tracker from next's list.
        next.trackers.toList().forEach { it.forget(next) }
        return true
    }

    override fun toString(): String {
        return "FluidSegment(Volume: $volumeInMilliliters, Fluids: ${fluids.values}, " +
                "Properties: ${properties.values})"
    }
}

/**
 * The total volume of [segments].
 */
fun getSegmentsVolume(segments: List<FluidSegment>): BigDecimal =
    segments.fold(BigDecimal.ZERO) { acc, segment -> acc.add(segment.volumeInMilliliters) }
