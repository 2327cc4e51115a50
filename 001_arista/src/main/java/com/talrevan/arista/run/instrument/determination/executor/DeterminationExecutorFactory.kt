package com.talrevan.arista.run.instrument.determination.executor

import com.talrevan.arista.model.instruction.fluid.FluidInstruction
import com.talrevan.arista.model.instruction.fluid.StartLabelingInstruction
import com.talrevan.arista.model.instruction.fluid.StopLabelingInstruction

/**
 * Maps a fluid instruction given back by a fluid trigger to its executor, matching the exact class
 * like the run executor factory.
 */
open class DeterminationExecutorFactory {
    /**
     * An exact class match: a subclass of a listed instruction goes to the else branch and throws
     * instead of getting its parent's executor.
     */
    open fun getDeterminationExecutor(instruction: FluidInstruction): DeterminationExecutor = when (instruction::class) {
        StartLabelingInstruction::class -> StartLabelingDeterminationExecutor(instruction as StartLabelingInstruction)
        StopLabelingInstruction::class -> StopLabelingDeterminationExecutor(instruction as StopLabelingInstruction)
        else -> throw Exception("Unable to determine determination executor for ${instruction.javaClass.typeName}")
    }
}
