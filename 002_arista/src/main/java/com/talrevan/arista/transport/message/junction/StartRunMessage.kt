package com.talrevan.arista.transport.message.junction

import com.talrevan.arista.model.configuration.InstrumentConfiguration
import com.talrevan.arista.model.procedure.Procedure
import com.talrevan.arista.transport.JunctionAristaMessage

/**
 * Message sent to Junction to start an instrument procedure (a run).
 */
open class StartRunMessage(
    val configuration: InstrumentConfiguration? = null,
    val procedures: List<Procedure> = emptyList(),
) : JunctionAristaMessage()
