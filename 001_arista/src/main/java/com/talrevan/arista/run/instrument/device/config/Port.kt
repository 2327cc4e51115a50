package com.talrevan.arista.run.instrument.device.config

/**
 * A device port, numbered as the tubes of the instrument configuration name it.
 */
class Port(
    val number: Long? = null,
    val flowDirection: FlowDirection? = null,
    val pressureLimitMegapascals: Double? = null,
)
