package com.talrevan.arista.run.instrument.device.config

/**
 * A device state (valve position) and the ports each internal connection joins in it.
 */
class State(
    val position: Long? = null,
    val stateConnectionsPorts: List<StateConnectionPorts>? = null,
)
