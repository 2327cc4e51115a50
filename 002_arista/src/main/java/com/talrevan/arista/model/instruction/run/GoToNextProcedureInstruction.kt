package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.instruction.Instruction

/**
 * Instruction to jump to the next procedure in the experiment. Jumping further can simply be accomplished by
 * repeating the GoToNextProcedure command.
 */
class GoToNextProcedureInstruction : Instruction {
    /**
     * The class has no fields, so every instance equals every other one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GoToNextProcedureInstruction) return false
        return true
    }

    /**
     * All instances share the class hash, as equals requires for a stateless type.
     */
    override fun hashCode(): Int = javaClass.hashCode()
}
