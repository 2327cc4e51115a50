/*
 * Drives the eluent diverter valve through the WebSocket client. Position 1 or 2 is mapped to a
 * destination name and sent in a single SET_ELUENT_DIVERTER_VALVE_DESTINATION command. Unlike
 * RotaryValveWebSocketDriver, it passes no explicit ack header.
 */
package com.talrevan.arista.run.instrument.driver.websocket.rotary

import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommandParameter
import com.talrevan.arista.run.instrument.driver.websocket.client.command.driverCommand
import com.talrevan.arista.run.instrument.selector.RotaryValveDriver

class DestinationDiverterValveWebSocketDriver(
    private val driverClient: WebSocketDriverClient
) : RotaryValveDriver {

    private val positionNames = mapOf(
        1L to "COLLECTOR_OR_WASTE",
        2L to "OTHER_DESTINATION"
    )

    override fun setPosition(position: Long) {
        // A position other than 1 or 2 makes the lookup return null, so !! throws before any
        // command is sent.
        val parameters = arrayOf(
            DriverCommandParameter("eluentDiverterValvePosition", positionNames[position]!!)
        )
        driverClient.sendCommandWithAckMessage(
            driverCommand("SET_ELUENT_DIVERTER_VALVE_DESTINATION", *parameters)
        )
    }
}
