/*
 * Starts manual control on the instrument service when executed; no message data is needed, so
 * only the service is held.
 */
package com.talrevan.arista.message.executor

import com.talrevan.arista.spring.service.InstrumentService

class StartManualControlExecutor(
    private val instrumentService: InstrumentService
) : MessageExecutor {
    override fun execute() {
        this.instrumentService.startManualControl()
    }
}
