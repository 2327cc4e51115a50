package com.talrevan.arista.run.instrument.device.config

/**
 * How fluid passes a device port; an INJECTION port gets a zero-volume injection node.
 */
enum class FlowDirection {
    IN,
    OUT,
    INJECTION,
}
