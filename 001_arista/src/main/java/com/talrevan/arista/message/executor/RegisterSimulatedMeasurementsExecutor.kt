/*
 * Hands the measurements carried by a register-simulated-measurements message to the instrument
 * service when executed.
 */
package com.talrevan.arista.message.executor

import com.talrevan.arista.spring.service.InstrumentService
import com.talrevan.arista.transport.message.junction.RegisterSimulatedMeasurementsMessage

class RegisterSimulatedMeasurementsExecutor(
    private val instrumentService: InstrumentService,
    private val message: RegisterSimulatedMeasurementsMessage
) : MessageExecutor {
    override fun execute() {
        // Unlike the instruction and run executors, this passes its field on without a non-null
        // assertion.
        this.instrumentService.registerSimulatedMeasurements(this.message.measurements)
    }
}
