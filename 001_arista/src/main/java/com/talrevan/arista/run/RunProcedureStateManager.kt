/*
 * Keeps procedure-level run state in the shared ComprehensiveStateManager and serves it through
 * the InstructionStateContext methods. That state covers the gradient flags, the volume where a
 * gradient hold began, the procedure length modifier, the pumped volume, and named run and
 * procedure variables. setCurrentProcedure resets the procedure entries, and setHoldGradient only
 * acts after setHasGradient has stored true. When a hold starts, the pumped volume is recorded.
 * When the hold is released, the volume pumped during the hold is taken off the length modifier.
 */
package com.talrevan.arista.run

import com.talrevan.arista.run.instruction.run.InstructionStateContext
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.transport.message.arista.field.procedure.CurrentProcedureField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureHasGradientField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureHoldGradientField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureHoldGradientStartField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureLengthModifierField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureVariableField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureVolumePumpedField
import com.talrevan.arista.transport.message.arista.field.run.RunVariableField

import java.math.BigDecimal

/**
 * Each method reads and writes comprehensiveStateManager from the parent class, so every value
 * lives in that store and not in fields here.
 */
open class RunProcedureStateManager(comprehensiveStateManager: ComprehensiveStateManager) :
    InstrumentSessionStateManager(comprehensiveStateManager), InstructionStateContext {
    override fun setHasGradient() {
        comprehensiveStateManager.updateState(ProcedureHasGradientField(), true)
    }

    override fun setHoldGradient(value: Boolean) {
        // A null or false flag both count as no gradient, so the hold request is silently dropped.
        if (comprehensiveStateManager.getState(ProcedureHasGradientField()) != true) {
            return
        }

        val oldValue = comprehensiveStateManager.getState(ProcedureHoldGradientField())
        // Repeating the current value returns early, so a second hold request cannot overwrite the
        // recorded start volume. After a reset the old value is null, so a first release still
        // stores false but finds no start volume.
        if (oldValue == value) {
            return
        }

        comprehensiveStateManager.updateState(ProcedureHoldGradientField(), value)

        if (value) {
            // The non-null cast needs volume pumped to be present, which setCurrentProcedure
            // ensures by setting it to zero.
            val gradientHoldStartVolume =
                comprehensiveStateManager.getState(ProcedureVolumePumpedField()) as BigDecimal
            comprehensiveStateManager.updateState(
                ProcedureHoldGradientStartField(),
                gradientHoldStartVolume
            )
        } else {
            val gradientHoldStartVolume =
                comprehensiveStateManager.getState(ProcedureHoldGradientStartField()) as BigDecimal?
            if (gradientHoldStartVolume != null) {
                // This cast also assumes the modifier was set, as setCurrentProcedure does.
                val procedureLengthModifier =
                    comprehensiveStateManager.getState(ProcedureLengthModifierField()) as BigDecimal
                val procedureVolumePumped =
                    comprehensiveStateManager.getState(ProcedureVolumePumpedField()) as BigDecimal
                // offset the length modifier by the volume pumped while the gradient was held
                val newLengthModifier = procedureLengthModifier
                    .subtract(procedureVolumePumped)
                    .add(gradientHoldStartVolume)
                comprehensiveStateManager.updateState(
                    ProcedureLengthModifierField(),
                    newLengthModifier
                )
                // Clearing the start makes the next hold record a fresh volume, and a release
                // without a recorded start changes nothing.
                comprehensiveStateManager.removeState(ProcedureHoldGradientStartField())
            }
        }
    }

    /**
     * Run variables are keyed by name, so setting a name again overwrites its value, and they
     * survive procedure changes.
     */
    override fun setRunVariable(name: String, value: Any) {
        comprehensiveStateManager.updateState(RunVariableField(name), value)
    }

    /**
     * Procedure variables are also keyed by name but are removed when the current procedure
     * changes.
     */
    override fun setProcedureVariable(name: String, value: Any) {
        comprehensiveStateManager.updateState(ProcedureVariableField(name), value)
    }

    fun setCurrentProcedure(name: String) {
        // Clear procedure variables
        comprehensiveStateManager.getSnapshot().keys.filterIsInstance<ProcedureVariableField>()
            .forEach { comprehensiveStateManager.removeState(it) }

        comprehensiveStateManager.updateState(CurrentProcedureField(), name)
        // A gradient hold ends with its procedure, and both counters restart at zero, so hold
        // offsets are computed only from this procedure's volume.
        comprehensiveStateManager.removeState(ProcedureHoldGradientField())
        comprehensiveStateManager.removeState(ProcedureHoldGradientStartField())
        // Zeroing both values keeps the non-null casts in setHoldGradient valid for the new
        // procedure.
        comprehensiveStateManager.updateState(ProcedureLengthModifierField(), BigDecimal.ZERO)
        comprehensiveStateManager.updateState(ProcedureVolumePumpedField(), BigDecimal.ZERO)
    }
}
