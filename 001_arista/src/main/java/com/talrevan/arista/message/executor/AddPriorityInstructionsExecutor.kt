/*
 * Forwards a priority instruction list from its message to the instrument service's priority-add
 * call when executed.
 */
package com.talrevan.arista.message.executor

import com.talrevan.arista.spring.service.InstrumentService
import com.talrevan.arista.transport.message.junction.AddPriorityInstructionsMessage

class AddPriorityInstructionsExecutor(
    private val instrumentService: InstrumentService,
    private val message: AddPriorityInstructionsMessage
) : MessageExecutor {
    override fun execute() {
        // `!!` throws NullPointerException when the message carries no instructions.
        this.instrumentService.addPriorityInstructions(this.message.instructions!!)
    }
}
