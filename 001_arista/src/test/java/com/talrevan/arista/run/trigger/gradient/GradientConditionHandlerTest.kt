/*
 * Checks how GradientConditionHandler turns pumped volume into percent B for a three-step
 * gradient, and how a hold freezes that value. It also checks that RunProcedureStateManager drops
 * a hold when the current procedure changes. percentBAt passes the volume and the hold flag to
 * evaluate, then reads percentB from the shared condition. Calls within a test therefore build on
 * the handler's earlier state, and their order matters.
 */
package com.talrevan.arista.run.trigger.gradient

import com.talrevan.arista.model.instruction.run.GradientStep
import com.talrevan.arista.run.RunProcedureStateManager
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureHoldGradientField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureLengthModifierField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureVolumePumpedField
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import java.math.BigDecimal

class GradientConditionHandlerTest {

    // 10 %B for 10 mL toward 50 %B, then 20 mL toward 90 %B, which is the last step.
    private val condition = GradientCondition(
        listOf(GradientStep(10.0, 10.0), GradientStep(50.0, 20.0), GradientStep(90.0, 5.0))
    )
    /**
     * The handler works on condition itself, so percentB can be read straight from the condition
     * after each evaluate.
     */
    private val handler = GradientConditionHandler(condition)

    /**
     * The Boolean that evaluate returns is ignored here.
     */
    private fun percentBAt(volume: String, hold: Boolean = false): Double {
        handler.evaluate(mapOf(ProcedureVolumePumpedField() to BigDecimal(volume), ProcedureHoldGradientField() to hold))
        return condition.percentB.toDouble()
    }

    @Test
    fun `percent B moves from each step toward the next and holds the last step`() {
        assertEquals(10.0, percentBAt("0"), 1e-9)
        // 5 mL is halfway through the 10 mL first step: 10 + (50 − 10) × 5/10 = 30.
        assertEquals(30.0, percentBAt("5"), 1e-9)
        assertEquals(50.0, percentBAt("10"), 1e-9)
        // 25 mL is 15 mL into the 20 mL second step: 50 + (90 − 50) × 15/20 = 80.
        assertEquals(80.0, percentBAt("25"), 1e-9)
        // From 30 mL on, the last step's value holds, so its 5.0 length never moves percent B.
        assertEquals(90.0, percentBAt("32"), 1e-9)
        assertEquals(90.0, percentBAt("100"), 1e-9)
    }

    @Test
    fun `a held gradient stays put and resumes where it stopped`() {
        assertEquals(30.0, percentBAt("5"), 1e-9)
        assertFalse(handler.evaluate(mapOf(ProcedureVolumePumpedField() to BigDecimal("8"), ProcedureHoldGradientField() to true)))
        assertEquals(30.0, condition.percentB.toDouble(), 1e-9)
        // 3 mL pumped while held do not count: 9 mL pumped is 6 mL into the gradient.
        assertEquals(34.0, percentBAt("9"), 1e-9)
    }

    @Test
    fun `a gradient hold ends with its procedure`() {
        val state = ComprehensiveStateManager()
        val procedureState = RunProcedureStateManager(state)
        // The Load procedure is given a gradient, 10 mL pumped, and then a hold.
        procedureState.setCurrentProcedure("Load")
        procedureState.setHasGradient()
        state.updateState(ProcedureVolumePumpedField(), BigDecimal("10"))
        procedureState.setHoldGradient(true)

        procedureState.setCurrentProcedure("Elute")
        // Changing the procedure removes the hold field rather than setting it to false.
        assertNull(state.getState(ProcedureHoldGradientField()))
        // A release in the next procedure has no hold of its own to offset the length by.
        state.updateState(ProcedureVolumePumpedField(), BigDecimal("4"))
        procedureState.setHoldGradient(false)
        assertEquals(BigDecimal.ZERO, state.getState(ProcedureLengthModifierField()))
    }
}
