/*
 * Streams bio detector readings over the WebSocket client. Before the generic start sequence, it
 * sends GET_LED_WAVELENGTHS with a custom handler that records two wavelengths from the detector
 * status reply. The base class then registers BioResponseHandler and sends the LED-on streaming
 * command, and stop sends the LED-off command under the same ack header. The two wavelength fields
 * are volatile so that writes from the response handler are visible across threads.
 */
package com.talrevan.arista.run.instrument.driver.websocket.sensor

import com.fasterxml.jackson.databind.ObjectMapper
import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommand
import com.talrevan.arista.run.instrument.driver.websocket.client.response.ResponseHandler
import com.talrevan.arista.run.instrument.sensor.bio.BioReading

private const val ACK_STATUS_HEADER = "detectorStatusFromFirmware"

class BioDetectorWebSocketDriver(private val driverClient: WebSocketDriverClient) :
        SensorWebSocketDriver<BioReading>(
            driverClient,
            "TURN_ON_LEDS_AND_START_STREAMING",
            "TURN_OFF_LEDS_AND_STOP_STREAMING",
            ACK_STATUS_HEADER
        ) {
    @Volatile
    private var primaryWavelength: String? = null

    @Volatile
    private var secondaryWavelength: String? = null

    override fun start(readingHandler: (BioReading) -> Unit) {
        // Query the LED wavelengths before streaming starts
        driverClient.sendCommandWithCustomAck(DriverCommand("GET_LED_WAVELENGTHS"), object : ResponseHandler {
            override fun handleMessage(message: String): Boolean {
                // Each candidate message is parsed as a JSON object with a new ObjectMapper. Only
                // a message carrying the detector status header returns true, so other messages
                // are left unclaimed.
                val parsedMessage = ObjectMapper().readValue(message, Map::class.java)
                if (parsedMessage.containsKey(ACK_STATUS_HEADER)) {
                    // If the header's value is not a JSON object, this cast throws a
                    // ClassCastException.
                    val values = parsedMessage[ACK_STATUS_HEADER] as Map<*,*>
                    // Each wavelength is stored as "A" followed by the value's string form, so 280
                    // gives "A280" and a missing key gives "Anull".
                    primaryWavelength = "A${values["absorbanceInMilliAu01"]}"
                    secondaryWavelength = "A${values["absorbanceInMilliAu02"]}"
                    return true
                }
                return false
            }
        })
        super.start(readingHandler)
    }

    override fun getResponseHandler(handler: (BioReading) -> Unit): ResponseHandler {
        return BioResponseHandler(handler)
    }
}
