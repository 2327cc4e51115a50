/*
 * Starts a simulated run from a message's configuration and procedures by calling the instrument
 * service when executed.
 */
package com.talrevan.arista.message.executor

import com.talrevan.arista.spring.service.InstrumentService
import com.talrevan.arista.transport.message.junction.StartSimulatedRunMessage

class StartSimulatedRunExecutor(
    private val instrumentService: InstrumentService,
    private val message: StartSimulatedRunMessage
): MessageExecutor {
    override fun execute() {
        // A null configuration makes `!!` throw NullPointerException before the service is called.
        this.instrumentService.startSimulatedRun(this.message.configuration!!, this.message.procedures)
    }
}
