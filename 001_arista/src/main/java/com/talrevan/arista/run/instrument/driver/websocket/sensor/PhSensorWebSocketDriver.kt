/*
 * Configures the generic sensor driver for a pH sensor. START_STREAMING and STOP_STREAMING are
 * acknowledged under the "status" header, and each streamed message is parsed by
 * PhResponseHandler.
 */
package com.talrevan.arista.run.instrument.driver.websocket.sensor

import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient
import com.talrevan.arista.run.instrument.driver.websocket.client.response.ResponseHandler
import com.talrevan.arista.run.instrument.sensor.ph.PhReading

class PhSensorWebSocketDriver(driverClient: WebSocketDriverClient) :
        SensorWebSocketDriver<PhReading>(driverClient, "START_STREAMING", "STOP_STREAMING", "status") {
            override fun getResponseHandler(handler: (PhReading) -> Unit): ResponseHandler {
                return PhResponseHandler(handler)
            }

}
