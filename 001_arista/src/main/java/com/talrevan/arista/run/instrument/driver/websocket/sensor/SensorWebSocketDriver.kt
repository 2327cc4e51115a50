/*
 * Provides the base class for streaming sensors on the WebSocket client. start registers the
 * subclass's reading handler before sending the start command and waiting for an ack under
 * statusHeader. stop sends the stop command and only afterwards clears the client's response
 * handlers. Subclasses choose the commands and header and supply the parser for their message
 * format.
 */
package com.talrevan.arista.run.instrument.driver.websocket.sensor

import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommand
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommandAck
import com.talrevan.arista.run.instrument.driver.websocket.client.response.ResponseHandler
import com.talrevan.arista.run.instrument.sensor.SensorDriver
import com.talrevan.arista.run.instrument.sensor.reading.InterpolatableDataReading

abstract class SensorWebSocketDriver<T: InterpolatableDataReading<T>> (
    private val driverClient: WebSocketDriverClient,
    private val startCommand: String,
    private val stopCommand: String,
    private val statusHeader: String = "statusFromFirmware"
) : SensorDriver<T> {
    override fun start(readingHandler: (T) -> Unit) {
        // The handler is registered before the start command, so readings that arrive right after
        // the ack already have somewhere to go.
        driverClient.registerResponseHandler(getResponseHandler(readingHandler))
        driverClient.sendCommandWithAckMessage(DriverCommand(startCommand), DriverCommandAck(statusHeader))
    }

    override fun stop() {
        driverClient.sendCommandWithAckMessage(DriverCommand(stopCommand), DriverCommandAck(statusHeader))
        // Handlers are cleared only after the stop ack, so readings sent before streaming halts
        // still reach the handler.
        driverClient.clearResponseHandlers()
    }

    /**
     * Each subclass wraps the reading callback in a ResponseHandler that parses its own message
     * format.
     */
    protected abstract fun getResponseHandler(handler: (T) -> Unit): ResponseHandler
}
