/*
 * Passes label start and stop requests and destination routing configuration straight to the
 * wrapped DeterminationManager, without changing or checking them. Only these three operations are
 * reachable through this class, so callers cannot feed fluid segments through it.
 */
package com.talrevan.arista.run.instrument.determination

import com.talrevan.arista.model.configuration.DestinationConfiguration
import com.talrevan.arista.model.configuration.LabeledDestinationConfiguration

open class DeterminationSection(
        private val determinationManager: DeterminationManager,
) {

    open fun startLabeling(label: String) {
        determinationManager.startLabeling(label)
    }

    open fun stopLabeling(label: String) {
        determinationManager.stopLabeling(label)
    }

    open fun setDestinationRouting(
        defaultDestinations: DestinationConfiguration,
        labeledDestinations: List<LabeledDestinationConfiguration>
    ) {
        determinationManager.setDestinationRouting(defaultDestinations, labeledDestinations)
    }

}
