/*
 * Adds a label set to DestinationConfiguration and passes the destinations and flag on to the
 * parent.
 */
package com.talrevan.arista.model.configuration

class LabeledDestinationConfiguration(
    val labels: Set<String> = emptySet(),
    destinations: List<Destination> = emptyList(),
    separateOccurrences: Boolean = false
) : DestinationConfiguration(destinations, separateOccurrences) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LabeledDestinationConfiguration) return false
        // The parent check compares destinations and the flag. The labels are then compared as a
        // set, so their insertion order does not matter.
        if (!super.equals(other)) return false

        if (labels != other.labels) return false

        return true
    }

    override fun hashCode(): Int {
        // Starts from the parent hash and mixes in the labels, which keeps hashCode consistent
        // with equals.
        var result = super.hashCode()
        result = 31 * result + labels.hashCode()
        return result
    }
}
