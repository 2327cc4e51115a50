/*
 * Calls the instrument service's resume when executed; it reads no message, so it holds only the
 * service.
 */
package com.talrevan.arista.message.executor

import com.talrevan.arista.spring.service.InstrumentService

class ResumeExecutor(
    private val instrumentService: InstrumentService
): MessageExecutor {
    override fun execute() {
        this.instrumentService.resume()
    }
}
