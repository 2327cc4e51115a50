/*
 * Reuses the rotary valve driver for a two-state valve. Position 1 de-energizes it and 2 energizes
 * it, and acks are matched on the solenoid status header instead of the rotary default.
 */
package com.talrevan.arista.run.instrument.driver.websocket.rotary

import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient

class DestinationSelectorWebSocketDriver(driverClient: WebSocketDriverClient) : RotaryValveWebSocketDriver(
    driverClient,
    mapOf(
        1L to "DeEnergize",
        2L to "Energize"
    ),
    "solenoidValveStatusFromFirmware"
)
