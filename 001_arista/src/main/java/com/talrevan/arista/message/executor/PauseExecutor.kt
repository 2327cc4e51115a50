/*
 * Passes a pause message's details (text, affirmation and type) to the instrument service's pause
 * call when executed.
 */
package com.talrevan.arista.message.executor

import com.talrevan.arista.spring.service.InstrumentService
import com.talrevan.arista.transport.message.junction.PauseMessage

class PauseExecutor(
    private val instrumentService: InstrumentService,
    private val message: PauseMessage
): MessageExecutor {
    override fun execute() {
        this.instrumentService.pause(this.message.details.message, this.message.details.affirmation, this.message.details.type)
    }
}
