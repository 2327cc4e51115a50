/*
 * Sets up the rotary valve driver for a source selector in which positions 1 to 8 pick Inlet1 to
 * Inlet8, using the default rotary ack header.
 */
package com.talrevan.arista.run.instrument.driver.websocket.rotary

import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient

class SourceSelectorWebSocketDriver(driverClient: WebSocketDriverClient) : RotaryValveWebSocketDriver(
    driverClient,
    mapOf(
        1L to "Inlet1",
        2L to "Inlet2",
        3L to "Inlet3",
        4L to "Inlet4",
        5L to "Inlet5",
        6L to "Inlet6",
        7L to "Inlet7",
        8L to "Inlet8"
    )
)
