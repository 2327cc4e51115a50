/*
 * Fans each instruction list out to every registered action, in the order the actions were
 * registered.
 */
package com.talrevan.arista.run

import com.talrevan.arista.model.instruction.Instruction

open class InstructionDelegator {
    /**
     * Actions are only ever added, never removed.
     */
    private val actions: MutableList<(List<Instruction>) -> Unit> = mutableListOf()

    open fun onInstructions(action: (List<Instruction>) -> Unit) {
        this.actions.add(action)
    }

    /**
     * A list passed in before an action registers never reaches that action, and with no actions
     * the call does nothing.
     */
    open fun addInstructions(instructions: List<Instruction>) {
        this.actions.forEach { action -> action(instructions) }
    }
}
