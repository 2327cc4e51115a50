/*
 * Pairs a destination list with a separateOccurrences flag and compares by value. It is open so
 * that LabeledDestinationConfiguration can extend it.
 */
package com.talrevan.arista.model.configuration

open class DestinationConfiguration(
    val destinations: List<Destination> = emptyList(),
    val separateOccurrences: Boolean = false
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DestinationConfiguration) return false

        // List equality checks elements in order, so each Destination is compared by id and
        // volume.
        if (destinations != other.destinations) return false
        if (separateOccurrences != other.separateOccurrences) return false

        return true
    }

    override fun hashCode(): Int {
        var result = destinations.hashCode()
        // The flag's hash is mixed in after the list's hash, so lists that are equal but have
        // different flags get different hashes.
        result = 31 * result + separateOccurrences.hashCode()
        return result
    }
}
