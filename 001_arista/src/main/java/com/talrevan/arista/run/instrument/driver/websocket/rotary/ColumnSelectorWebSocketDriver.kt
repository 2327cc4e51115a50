/*
 * Sets up the shared rotary valve driver for a column selector with nine positions: 1 is Bypass,
 * 2–5 are the four columns, and 6–9 are the same columns in reverse.
 */
package com.talrevan.arista.run.instrument.driver.websocket.rotary

import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient

class ColumnSelectorWebSocketDriver(driverClient: WebSocketDriverClient) : RotaryValveWebSocketDriver(
    driverClient,
    mapOf(
        1L to "Bypass",
        2L to "Column1",
        3L to "Column2",
        4L to "Column3",
        5L to "Column4",
        6L to "Column1Reverse",
        7L to "Column2Reverse",
        8L to "Column3Reverse",
        9L to "Column4Reverse"
    )
)
