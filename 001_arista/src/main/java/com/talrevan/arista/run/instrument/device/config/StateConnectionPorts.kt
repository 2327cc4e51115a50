package com.talrevan.arista.run.instrument.device.config

/**
 * The ports that the internal [connection] (its number) joins in one state; an empty list leaves
 * the connection closed off.
 */
class StateConnectionPorts(
    val connection: Long? = null,
    val ports: List<Long>? = null,
)
