/*
 * Maps an inbound Junction message to the executor that carries it out, giving each executor the
 * shared InstrumentService. The executor is only built here; the caller runs it with execute().
 * One new executor is created per message.
 */
package com.talrevan.arista.spring.service

import com.talrevan.arista.message.executor.AddInstructionsExecutor
import com.talrevan.arista.message.executor.AddPriorityInstructionsExecutor
import com.talrevan.arista.message.executor.MessageExecutor
import com.talrevan.arista.message.executor.PauseExecutor
import com.talrevan.arista.message.executor.RegisterSimulatedMeasurementsExecutor
import com.talrevan.arista.message.executor.ResumeExecutor
import com.talrevan.arista.message.executor.StartManualControlExecutor
import com.talrevan.arista.message.executor.StartRunExecutor
import com.talrevan.arista.message.executor.StartSimulatedManualControlExecutor
import com.talrevan.arista.message.executor.StartSimulatedRunExecutor
import com.talrevan.arista.message.executor.StopExecutor
import com.talrevan.arista.transport.JunctionAristaMessage
import com.talrevan.arista.transport.message.junction.AddInstructionsMessage
import com.talrevan.arista.transport.message.junction.AddPriorityInstructionsMessage
import com.talrevan.arista.transport.message.junction.PauseMessage
import com.talrevan.arista.transport.message.junction.RegisterSimulatedMeasurementsMessage
import com.talrevan.arista.transport.message.junction.ResumeMessage
import com.talrevan.arista.transport.message.junction.StartManualControlMessage
import com.talrevan.arista.transport.message.junction.StartRunMessage
import com.talrevan.arista.transport.message.junction.StartSimulatedManualControlMessage
import com.talrevan.arista.transport.message.junction.StartSimulatedRunMessage
import com.talrevan.arista.transport.message.junction.StopMessage
import org.springframework.stereotype.Service

@Service
class MessageExecutorFactoryService(
    private val instrumentService: InstrumentService
) {
    /**
     * Matching is on the exact runtime class, so a subclass of a listed message type falls through
     * to the else branch and throws; each cast below cannot fail because its branch has already
     * matched that class.
     */
    fun getMessageExecutor(message: JunctionAristaMessage): MessageExecutor {
        // An unmapped type throws here; in JunctionConnectionService that exception is caught and
        // reported as MessageExecutionError, because the message had already been deserialized.
        return when (message::class) {
            AddInstructionsMessage::class -> AddInstructionsExecutor(instrumentService, message as AddInstructionsMessage)
            AddPriorityInstructionsMessage::class -> AddPriorityInstructionsExecutor(instrumentService, message as AddPriorityInstructionsMessage)
            PauseMessage::class -> PauseExecutor(instrumentService, message as PauseMessage)
            RegisterSimulatedMeasurementsMessage::class -> RegisterSimulatedMeasurementsExecutor(instrumentService, message as RegisterSimulatedMeasurementsMessage)
            // This executor and the two start-manual-control ones are given only
            // instrumentService; the message itself is not passed on.
            ResumeMessage::class -> ResumeExecutor(instrumentService)
            StartManualControlMessage::class -> StartManualControlExecutor(instrumentService)
            StartRunMessage::class -> StartRunExecutor(instrumentService, message as StartRunMessage)
            StartSimulatedManualControlMessage::class -> StartSimulatedManualControlExecutor(instrumentService)
            StartSimulatedRunMessage::class -> StartSimulatedRunExecutor(instrumentService, message as StartSimulatedRunMessage)
            StopMessage::class -> StopExecutor(instrumentService, message as StopMessage)
            else -> throw Exception("Unable to determine message executor for ${message.javaClass.typeName}")
        }
    }
}
