/*
 * Forwards an add-instructions message's instruction list to the instrument service when executed.
 */
package com.talrevan.arista.message.executor

import com.talrevan.arista.spring.service.InstrumentService
import com.talrevan.arista.transport.message.junction.AddInstructionsMessage

class AddInstructionsExecutor(
    private val instrumentService: InstrumentService,
    private val message: AddInstructionsMessage
) : MessageExecutor {
    override fun execute() {
        // The message must carry instructions; `!!` throws NullPointerException if they are null.
        this.instrumentService.addInstructions(this.message.instructions!!)
    }
}
