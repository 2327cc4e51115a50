/*
 * Forwards a stop message's text to the instrument service's stop call when executed.
 */
package com.talrevan.arista.message.executor

import com.talrevan.arista.spring.service.InstrumentService
import com.talrevan.arista.transport.message.junction.StopMessage

class StopExecutor(
    private val instrumentService: InstrumentService,
    private val message: StopMessage
): MessageExecutor {
    override fun execute() {
        this.instrumentService.stop(this.message.message)
    }
}
