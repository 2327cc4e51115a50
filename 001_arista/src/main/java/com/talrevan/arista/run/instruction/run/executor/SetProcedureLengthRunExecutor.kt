/*
 * Caps a procedure by volume by registering a procedure trigger. Its SpEL condition compares
 * pumped volume plus a length modifier with the configured length, and when the condition holds
 * the trigger moves on to the next procedure.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.condition.SpelCondition
import com.talrevan.arista.model.instruction.run.GoToNextProcedureInstruction
import com.talrevan.arista.model.instruction.run.SetProcedureLengthInstruction
import com.talrevan.arista.model.trigger.Trigger
import com.talrevan.arista.run.instruction.run.InstructionRunContext
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureLengthModifierField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureVolumePumpedField
import com.talrevan.arista.transport.serialize.AristaSerializer

class SetProcedureLengthRunExecutor(private val instruction: SetProcedureLengthInstruction) :
    RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {

        // The serialized field names are prefixed with # in the expression, so SpEL reads them as
        // variables, and the condition uses whatever values are bound to those names.
        val volumePumpedField =
            AristaSerializer().serialize(ProcedureVolumePumpedField())

        val volumeModifierField =
            AristaSerializer().serialize(ProcedureLengthModifierField())

        // For example, with a length of 50, a pumped volume of 45 and a modifier of 5, the check
        // 45 + 5 >= 50 holds and the trigger fires.
        context.triggers.addProcedureTrigger(
            Trigger(
                "Maximum procedure length",
                SpelCondition(
                    "#$volumePumpedField + #$volumeModifierField >= ${instruction.procedureLengthMilliliters}"
                ),
                listOf(GoToNextProcedureInstruction())
            )
        )
    }
}
