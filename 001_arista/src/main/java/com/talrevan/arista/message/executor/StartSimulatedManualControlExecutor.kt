/*
 * Starts simulated manual control on the instrument service when executed; it takes no message, so
 * it holds only the service.
 */
package com.talrevan.arista.message.executor

import com.talrevan.arista.spring.service.InstrumentService

class StartSimulatedManualControlExecutor(
    private val instrumentService: InstrumentService
) : MessageExecutor {
    override fun execute() {
        this.instrumentService.startSimulatedManualControl()
    }
}
