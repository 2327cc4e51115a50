/*
 * Sets up the rotary valve driver for the sample injector with four flow paths, numbered 1 to 4,
 * using the default rotary ack header.
 */
package com.talrevan.arista.run.instrument.driver.websocket.rotary

import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient

class SampleInjectorWebSocketDriver(driverClient: WebSocketDriverClient) : RotaryValveWebSocketDriver(
    driverClient,
    mapOf(
        1L to "PumpToColumn",
        2L to "PumpLoopToColumn",
        3L to "PumpToWaste",
        4L to "InjectToColumn"
    )
)
