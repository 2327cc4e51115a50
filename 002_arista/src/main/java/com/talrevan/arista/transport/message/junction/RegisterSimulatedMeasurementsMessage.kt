package com.talrevan.arista.transport.message.junction

import com.talrevan.arista.transport.JunctionAristaMessage

/**
 * Message sent to register sets of simulated measurement values, keyed by
 * name, to be used when the instrument is simulated.
 */
class RegisterSimulatedMeasurementsMessage(
    var measurements: Map<String, List<Double>> = emptyMap(),
) : JunctionAristaMessage()
