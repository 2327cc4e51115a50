package com.talrevan.arista.run.instrument.device.config

/**
 * An internal fluid channel of a device, holding [volumeMilliliters] of fluid.
 */
class Connection(
    val number: Long? = null,
    val volumeMilliliters: Double? = null,
)
