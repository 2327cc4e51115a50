/*
 * Turns a model instruction into the executor that carries it out during a run. The single method
 * dispatches on the instruction's KClass through one `when`, casts the instruction to the matched
 * type and passes it to that type's executor constructor, returning the new executor. Every
 * instruction class that can appear in a run must have a branch here. Any other class, including a
 * subclass of a listed one, ends in the else branch and throws a plain Exception.
 */
package com.talrevan.arista.run.instruction.run

import com.talrevan.arista.model.instruction.AbortInstruction
import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.instruction.PauseInstruction
import com.talrevan.arista.model.instruction.SetDestinationInstruction
import com.talrevan.arista.model.instruction.SetFlowRateInstruction
import com.talrevan.arista.model.instruction.SetPercentBInstruction
import com.talrevan.arista.model.instruction.SetPressureLimitInstruction
import com.talrevan.arista.model.instruction.StartPumpInstruction
import com.talrevan.arista.model.instruction.StopPumpInstruction
import com.talrevan.arista.model.instruction.fluid.StartLabelingInstruction
import com.talrevan.arista.model.instruction.fluid.StopLabelingInstruction
import com.talrevan.arista.model.instruction.run.CreateProcedureTriggerInstruction
import com.talrevan.arista.model.instruction.run.CreateRunTriggerInstruction
import com.talrevan.arista.model.instruction.run.GoToNextProcedureInstruction
import com.talrevan.arista.model.instruction.run.GoToProcedureInstruction
import com.talrevan.arista.model.instruction.run.HoldGradientInstruction
import com.talrevan.arista.model.instruction.run.InjectFluidInstruction
import com.talrevan.arista.model.instruction.run.PauseUnlessRunFlagInstruction
import com.talrevan.arista.model.instruction.run.ReleaseGradientInstruction
import com.talrevan.arista.model.instruction.run.RemoveAllProcedureTriggersInstruction
import com.talrevan.arista.model.instruction.run.RemoveAllRunTriggersInstruction
import com.talrevan.arista.model.instruction.run.RemoveAllTriggersInstruction
import com.talrevan.arista.model.instruction.run.RemoveTriggerInstruction
import com.talrevan.arista.model.instruction.run.RouteToDestinationInstruction
import com.talrevan.arista.model.instruction.run.SetColumnsInstruction
import com.talrevan.arista.model.instruction.run.SetDestinationRoutingInstruction
import com.talrevan.arista.model.instruction.run.SetGradientInstruction
import com.talrevan.arista.model.instruction.run.SetProcedureLengthInstruction
import com.talrevan.arista.model.instruction.run.SetProcedureVariableInstruction
import com.talrevan.arista.model.instruction.run.SetRunVariableInstruction
import com.talrevan.arista.model.instruction.run.SetSampleInjectorPositionInstruction
import com.talrevan.arista.model.instruction.run.SetSourcesInstruction
import com.talrevan.arista.run.instruction.InstructionExecutor
import com.talrevan.arista.run.instruction.InstructionExecutorFactory
import com.talrevan.arista.run.instruction.run.executor.AbortRunExecutor
import com.talrevan.arista.run.instruction.run.executor.CreateProcedureTriggerRunExecutor
import com.talrevan.arista.run.instruction.run.executor.CreateRunTriggerRunExecutor
import com.talrevan.arista.run.instruction.run.executor.GoToNextProcedureRunExecutor
import com.talrevan.arista.run.instruction.run.executor.GoToProcedureRunExecutor
import com.talrevan.arista.run.instruction.run.executor.HoldGradientRunExecutor
import com.talrevan.arista.run.instruction.run.executor.InjectFluidRunExecutor
import com.talrevan.arista.run.instruction.run.executor.PauseRunExecutor
import com.talrevan.arista.run.instruction.run.executor.PauseUnlessRunFlagRunExecutor
import com.talrevan.arista.run.instruction.run.executor.ReleaseGradientRunExecutor
import com.talrevan.arista.run.instruction.run.executor.RemoveAllProcedureTriggersRunExecutor
import com.talrevan.arista.run.instruction.run.executor.RemoveAllRunTriggersRunExecutor
import com.talrevan.arista.run.instruction.run.executor.RemoveAllTriggersRunExecutor
import com.talrevan.arista.run.instruction.run.executor.RemoveTriggerRunExecutor
import com.talrevan.arista.run.instruction.run.executor.RouteToDestinationRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetColumnsRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetDestinationRoutingRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetDestinationRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetFlowRateRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetGradientRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetPercentBRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetPressureLimitRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetProcedureLengthRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetProcedureVariableRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetRunVariableRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetSampleInjectorPositionRunExecutor
import com.talrevan.arista.run.instruction.run.executor.SetSourcesRunExecutor
import com.talrevan.arista.run.instruction.run.executor.StartLabelingRunExecutor
import com.talrevan.arista.run.instruction.run.executor.StartPumpRunExecutor
import com.talrevan.arista.run.instruction.run.executor.StopLabelingRunExecutor
import com.talrevan.arista.run.instruction.run.executor.StopPumpRunExecutor

/**
 * Holds no fields, so instances carry no state between calls, and each call to
 * getInstructionExecutor returns a newly constructed executor, never a cached one.
 */
class InstructionRunExecutorFactory : InstructionExecutorFactory {

    // Matches on the exact runtime class of the instruction, not on subtypes
    override fun getInstructionExecutor(instruction: Instruction): InstructionExecutor = when (instruction::class) {
        // The `as` cast in each branch cannot throw, because the branch is taken only when the
        // runtime class equals the cast target exactly, so the instruction is already of that
        // type.
        CreateProcedureTriggerInstruction::class -> CreateProcedureTriggerRunExecutor(
            instruction as CreateProcedureTriggerInstruction
        )
        // Run triggers and procedure triggers are created by distinct instruction classes, and
        // each is mapped to its own executor rather than to one shared creator.
        CreateRunTriggerInstruction::class -> CreateRunTriggerRunExecutor(
            instruction as CreateRunTriggerInstruction
        )
        // Branch order gives no priority, since KClass equality lets at most one branch match, so
        // a new mapping may go anywhere before else.
        GoToNextProcedureInstruction::class -> GoToNextProcedureRunExecutor(
            instruction as GoToNextProcedureInstruction
        )
        GoToProcedureInstruction::class -> GoToProcedureRunExecutor(
            instruction as GoToProcedureInstruction
        )
        // HoldGradient and ReleaseGradient are separate classes with separate executors, and the
        // factory itself keeps no record of whether a hold is active.
        HoldGradientInstruction::class -> HoldGradientRunExecutor(
            instruction as HoldGradientInstruction
        )
        InjectFluidInstruction::class -> InjectFluidRunExecutor(
            instruction as InjectFluidInstruction
        )
        // PauseInstruction is imported from model.instruction rather than model.instruction.run,
        // but dispatch depends only on the class, so the package makes no difference here.
        PauseInstruction::class -> PauseRunExecutor(
            instruction as PauseInstruction
        )
        // PauseUnlessRunFlagInstruction has its own branch apart from PauseInstruction, and
        // because matching is exact it would not reach PauseRunExecutor even if it subclassed
        // PauseInstruction.
        PauseUnlessRunFlagInstruction::class -> PauseUnlessRunFlagRunExecutor(
            instruction as PauseUnlessRunFlagInstruction
        )
        ReleaseGradientInstruction::class -> ReleaseGradientRunExecutor(instruction as ReleaseGradientInstruction)
        RouteToDestinationInstruction::class -> RouteToDestinationRunExecutor(
            instruction as RouteToDestinationInstruction
        )
        SetDestinationRoutingInstruction::class -> SetDestinationRoutingRunExecutor(
            instruction as SetDestinationRoutingInstruction
        )
        SetColumnsInstruction::class -> SetColumnsRunExecutor(instruction as SetColumnsInstruction)
        SetDestinationInstruction::class -> SetDestinationRunExecutor(
            instruction as SetDestinationInstruction
        )
        // SetFlowRate, SetPercentB and SetPressureLimit also come from the base model.instruction
        // package, alongside SetDestination, the two pump instructions and Abort.
        SetFlowRateInstruction::class -> SetFlowRateRunExecutor(instruction as SetFlowRateInstruction)
        SetGradientInstruction::class -> SetGradientRunExecutor(instruction as SetGradientInstruction)
        SetPercentBInstruction::class -> SetPercentBRunExecutor(instruction as SetPercentBInstruction)
        SetPressureLimitInstruction::class -> SetPressureLimitRunExecutor(instruction as SetPressureLimitInstruction)
        // SetProcedureLengthInstruction resolves only to SetProcedureLengthRunExecutor, and the
        // factory does not inspect or validate the length before handing the instruction over.
        SetProcedureLengthInstruction::class -> SetProcedureLengthRunExecutor(
            instruction as SetProcedureLengthInstruction
        )
        SetProcedureVariableInstruction::class -> SetProcedureVariableRunExecutor(
            instruction as SetProcedureVariableInstruction
        )
        // Run-scoped and procedure-scoped variable setters are separate classes with separate
        // executors, as with the trigger creators above.
        SetRunVariableInstruction::class -> SetRunVariableRunExecutor(instruction as SetRunVariableInstruction)
        SetSampleInjectorPositionInstruction::class -> SetSampleInjectorPositionRunExecutor(
            instruction as SetSampleInjectorPositionInstruction
        )
        StartPumpInstruction::class -> StartPumpRunExecutor(instruction as StartPumpInstruction)
        StopPumpInstruction::class -> StopPumpRunExecutor(instruction as StopPumpInstruction)
        // The two labeling instructions come from model.instruction.fluid, and like every other
        // branch they map one instruction class to one executor class.
        StartLabelingInstruction::class -> StartLabelingRunExecutor(instruction as StartLabelingInstruction)
        StopLabelingInstruction::class -> StopLabelingRunExecutor(instruction as StopLabelingInstruction)
        // Single-trigger removal and the three bulk removal variants (all, run-level,
        // procedure-level) each need their own branch, so a further variant added to the model
        // fails here until it is mapped.
        RemoveTriggerInstruction::class -> RemoveTriggerRunExecutor(
            instruction as RemoveTriggerInstruction
        )
        RemoveAllTriggersInstruction::class -> RemoveAllTriggersRunExecutor(
            instruction as RemoveAllTriggersInstruction
        )
        RemoveAllRunTriggersInstruction::class -> RemoveAllRunTriggersRunExecutor(
            instruction as RemoveAllRunTriggersInstruction
        )
        RemoveAllProcedureTriggersInstruction::class -> RemoveAllProcedureTriggersRunExecutor(
            instruction as RemoveAllProcedureTriggersInstruction
        )
        // SetSourcesInstruction and SetColumnsInstruction pass straight to their executors, and no
        // branch reads any field of the instruction before constructing the executor.
        SetSourcesInstruction::class -> SetSourcesRunExecutor(instruction as SetSourcesInstruction)
        // Abort is the last mapping, and anything unmatched falls to else, whose message gives the
        // instruction's Java type name so the unmapped class can be identified.
        AbortInstruction::class -> AbortRunExecutor(instruction as AbortInstruction)
        else -> throw Exception("Unable to determine instruction executor for ${instruction.javaClass.typeName}")
    }
}
