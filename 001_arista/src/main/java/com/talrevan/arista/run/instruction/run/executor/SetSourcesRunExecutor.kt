/*
 * Selects a source on channel A or B of the instrument, taken from the instruction, using only the
 * first listed source id converted to Long.
 */
package com.talrevan.arista.run.instruction.run.executor

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.instruction.run.SetSourcesInstruction
import com.talrevan.arista.run.instruction.run.InstructionRunContext

class SetSourcesRunExecutor(private val instruction: SetSourcesInstruction) : RunInstructionExecutor {
    override fun execute(context: InstructionRunContext) {
        // Only channels A and B are handled; any other channel throws an exception.
        when (instruction.channel) {
            // Both channels follow the same steps. An empty sourceIds list makes first() throw
            // NoSuchElementException, and a channel missing from the instrument map fails at the
            // !! check.
            Channel.A -> {
                context.instrument.channels[Channel.A]!!.setSelection(
                    instruction.sourceIds!!.first().toLong()
                )
            }

            Channel.B -> {
                context.instrument.channels[Channel.B]!!.setSelection(
                    instruction.sourceIds!!.first().toLong()
                )
            }

            else -> throw Exception("Unknown channel: ${instruction.channel}")
        }
    }
}
