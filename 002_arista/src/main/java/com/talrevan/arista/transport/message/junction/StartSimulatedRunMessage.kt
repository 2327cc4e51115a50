package com.talrevan.arista.transport.message.junction

import com.talrevan.arista.model.configuration.InstrumentConfiguration
import com.talrevan.arista.model.procedure.Procedure

/**
 * Message sent to Junction to start a simulated instrument procedure (a run).
 */
class StartSimulatedRunMessage(
    configuration: InstrumentConfiguration? = null,
    procedures: List<Procedure> = emptyList(),
) : StartRunMessage(configuration, procedures)
