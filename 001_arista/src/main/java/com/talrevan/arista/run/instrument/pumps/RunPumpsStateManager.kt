package com.talrevan.arista.run.instrument.pumps

import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureVolumePumpedField
import java.math.BigDecimal

/**
 * The pumps state of a run, where pumped volume also counts toward the current procedure's
 * volume, which the gradient and procedure-length triggers follow.
 */
open class RunPumpsStateManager(comprehensiveStateManager: ComprehensiveStateManager) : PumpsStateManager(comprehensiveStateManager) {

    override fun increaseVolumePumped(segmentVolumePumpedInMilliliters: BigDecimal) {
        super.increaseVolumePumped(segmentVolumePumpedInMilliliters)
        // Counts from zero when the field is unset. For example, 1.5 mL pumped onto 10 mL gives
        // 11.5 mL.
        comprehensiveStateManager.updateState(
            ProcedureVolumePumpedField(),
            (comprehensiveStateManager.getState(ProcedureVolumePumpedField()) as BigDecimal? ?: BigDecimal.ZERO) + segmentVolumePumpedInMilliliters
        )
    }
}
