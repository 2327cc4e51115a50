/*
 * Starts a run on the instrument service from a message's configuration and procedures when
 * executed.
 */
package com.talrevan.arista.message.executor

import com.talrevan.arista.spring.service.InstrumentService
import com.talrevan.arista.transport.message.junction.StartRunMessage

class StartRunExecutor(
    private val instrumentService: InstrumentService,
    private val message: StartRunMessage
): MessageExecutor {
    override fun execute() {
        // The configuration must be non-null or `!!` throws; procedures are passed as given.
        this.instrumentService.startRun(this.message.configuration!!, this.message.procedures)
    }
}
