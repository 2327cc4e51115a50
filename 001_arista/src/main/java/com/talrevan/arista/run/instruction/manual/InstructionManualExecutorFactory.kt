/*
 * Maps each supported instruction to the manual-control executor for its type and throws for any
 * other type. A caller gets an InstructionExecutor here and then calls execute on it with a
 * context, and that executor holds the instruction it was built from. The rotary-position and
 * sensor instructions come from the manual model package. The others come from the general
 * instruction package.
 */
package com.talrevan.arista.run.instruction.manual

import com.talrevan.arista.model.instruction.AbortInstruction
import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.instruction.PauseInstruction
import com.talrevan.arista.model.instruction.SetFlowRateInstruction
import com.talrevan.arista.model.instruction.SetPercentBInstruction
import com.talrevan.arista.model.instruction.SetPressureLimitInstruction
import com.talrevan.arista.model.instruction.StartPumpInstruction
import com.talrevan.arista.model.instruction.StopPumpInstruction
import com.talrevan.arista.model.instruction.manual.SetRotaryPositionInstruction
import com.talrevan.arista.model.instruction.manual.StartSensorInstruction
import com.talrevan.arista.model.instruction.manual.StopSensorInstruction
import com.talrevan.arista.run.instruction.InstructionExecutor
import com.talrevan.arista.run.instruction.InstructionExecutorFactory
import com.talrevan.arista.run.instruction.manual.executor.AbortManualExecutor
import com.talrevan.arista.run.instruction.manual.executor.PauseManualExecutor
import com.talrevan.arista.run.instruction.manual.executor.SetFlowRateManualExecutor
import com.talrevan.arista.run.instruction.manual.executor.SetPercentBManualExecutor
import com.talrevan.arista.run.instruction.manual.executor.SetPressureLimitManualExecutor
import com.talrevan.arista.run.instruction.manual.executor.SetRotaryPositionManualExecutor
import com.talrevan.arista.run.instruction.manual.executor.StartPumpManualExecutor
import com.talrevan.arista.run.instruction.manual.executor.StartSensorManualExecutor
import com.talrevan.arista.run.instruction.manual.executor.StopPumpManualExecutor
import com.talrevan.arista.run.instruction.manual.executor.StopSensorManualExecutor

/**
 * Because the class is open, a subclass can override getInstructionExecutor to add or replace
 * mappings.
 */
open class InstructionManualExecutorFactory : InstructionExecutorFactory {
    override fun getInstructionExecutor(instruction: Instruction): InstructionExecutor {
        // Matching is on the exact runtime class rather than with is checks, so a subclass of a
        // listed instruction does not match. It reaches the else branch and throws a plain
        // Exception naming its Java type.
        return when (instruction::class) {
            // Each cast follows a match on that same class, so it cannot fail, and it hands the
            // executor its concrete instruction type.
            AbortInstruction::class -> AbortManualExecutor(instruction as AbortInstruction)
            PauseInstruction::class -> PauseManualExecutor(instruction as PauseInstruction)
            SetFlowRateInstruction::class -> SetFlowRateManualExecutor(instruction as SetFlowRateInstruction)
            SetPercentBInstruction::class -> SetPercentBManualExecutor(instruction as SetPercentBInstruction)
            SetPressureLimitInstruction::class -> SetPressureLimitManualExecutor(instruction as SetPressureLimitInstruction)
            SetRotaryPositionInstruction::class -> SetRotaryPositionManualExecutor(instruction as SetRotaryPositionInstruction)
            StartPumpInstruction::class -> StartPumpManualExecutor(instruction as StartPumpInstruction)
            StartSensorInstruction::class -> StartSensorManualExecutor(instruction as StartSensorInstruction)
            StopPumpInstruction::class -> StopPumpManualExecutor(instruction as StopPumpInstruction)
            StopSensorInstruction::class -> StopSensorManualExecutor(instruction as StopSensorInstruction)
            else -> throw Exception("Unable to determine instruction executor for ${instruction.javaClass.typeName}")
        }
    }
}
