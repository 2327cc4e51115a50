/*
 * Writes pump values into the shared ComprehensiveStateManager, one field type per setter.
 * Commanded values (target flow rate, percent B, pressure limit and the pumping flag) arrive as
 * Double or Boolean. Measured flow rate, pressure and volume arrive as BigDecimal from readings.
 * Volume pumped is the only value built from the existing state instead of being replaced.
 */
package com.talrevan.arista.run.instrument.pumps

import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.run.state.RestrictedStateManager
import com.talrevan.arista.transport.message.arista.field.run.measurement.ActualFlowRateField
import com.talrevan.arista.transport.message.arista.field.run.measurement.PressureField
import com.talrevan.arista.transport.message.arista.field.run.measurement.VolumePumpedField
import com.talrevan.arista.transport.message.arista.field.run.pumps.PercentBField
import com.talrevan.arista.transport.message.arista.field.run.pumps.PressureLimitField
import com.talrevan.arista.transport.message.arista.field.run.pumps.PumpingField
import com.talrevan.arista.transport.message.arista.field.run.pumps.TargetFlowRateField
import java.math.BigDecimal

open class PumpsStateManager(comprehensiveStateManager: ComprehensiveStateManager) : RestrictedStateManager(comprehensiveStateManager) {
    open fun setTargetFlowRate(flowRateInMillilitersPerMinute: Double) {
        comprehensiveStateManager.updateState(
            TargetFlowRateField(),
            flowRateInMillilitersPerMinute
        )
    }

    open fun setPercentB(percentB: Double) {
        comprehensiveStateManager.updateState(PercentBField(), percentB)
    }

    /**
     * Stored under its own field, separate from the target flow rate, so the commanded and
     * measured rates are kept apart.
     */
    open fun setActualFlowRate(flowRateInMillilitersPerMinute: BigDecimal) {
        comprehensiveStateManager.updateState(
            ActualFlowRateField(),
            flowRateInMillilitersPerMinute
        )
    }

    open fun setPressure(pressureInMegaPascals: BigDecimal) {
        comprehensiveStateManager.updateState(
            PressureField(),
            pressureInMegaPascals
        )
    }

    open fun setPumping(pumping: Boolean) {
        comprehensiveStateManager.updateState(PumpingField(), pumping)
    }

    open fun setPressureLimit(pressureLimitInMegapascals: Double) {
        comprehensiveStateManager.updateState(
            PressureLimitField(),
            pressureLimitInMegapascals
        )
    }

    /**
     * Reads the current sum and writes it back plus the segment, starting from zero when no value
     * exists: a segment of 0.5 stores 0.5, and another 0.5 stores 1.0. Nothing in this class
     * resets the sum.
     */
    open fun increaseVolumePumped(segmentVolumePumpedInMilliliters: BigDecimal) {
        comprehensiveStateManager.updateState(
            VolumePumpedField(),
            (comprehensiveStateManager.getState(VolumePumpedField()) as BigDecimal? ?: BigDecimal.ZERO) + segmentVolumePumpedInMilliliters
        )
    }
}
