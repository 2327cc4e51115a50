/*
 * Each call builds a new SegmentDestinationRouter from the given default and labeled
 * configurations. Since the class and method are open, a subclass can return a different router.
 */
package com.talrevan.arista.run.instrument.determination.destination

import com.talrevan.arista.model.configuration.DestinationConfiguration
import com.talrevan.arista.model.configuration.LabeledDestinationConfiguration

open class SegmentDestinationRoutingCreator {

    open fun getRouter(
        defaultDestinations: DestinationConfiguration,
        labeledDestinations: List<LabeledDestinationConfiguration>
    ): SegmentDestinationRouter {
        return SegmentDestinationRouter(defaultDestinations, labeledDestinations)
    }
}
