/*
 * Builds one map from field to accessor function for a fluid segment by merging the measurement
 * accessors and the mixture accessors. Each accessor takes a volume after the entry valve and
 * returns a decimal value.
 */
package com.talrevan.arista.run.instrument.determination.fluid.state.access

import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.transport.message.arista.field.Field
import java.math.BigDecimal

internal open class FluidSegmentAccessCreator(
    private val measurementAccessCreator: FluidSegmentMeasurementAccessCreator = FluidSegmentMeasurementAccessCreator(),
    private val mixtureAccessCreator: FluidSegmentMixtureAccessCreator = FluidSegmentMixtureAccessCreator()
) {
    open fun getAccessors(
        fluidSegment: FluidSegment,
        pastFluidSegments: List<FluidSegment>
    ): Map<Field, (Double) -> BigDecimal> =
        mutableMapOf<Field, (Double) -> BigDecimal>().apply {
            putAll(measurementAccessCreator.getAccessors(fluidSegment, pastFluidSegments))
            // Mixture entries are put last, so a key equal to one from the measurement creator
            // replaces the measurement accessor.
            putAll(mixtureAccessCreator.getAccessors(fluidSegment, pastFluidSegments))
        }
}
