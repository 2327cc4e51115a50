/*
 * Provides the shared driver for rotary valves. A caller picks a numeric position, and the map
 * given to the constructor turns it into the firmware position name. That name is sent in a
 * SELECT_POSITION command, together with the header the client should expect in its
 * acknowledgement. Subclasses supply only the map and, where needed, a different header.
 */
package com.talrevan.arista.run.instrument.driver.websocket.rotary

import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommandAck
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommandParameter
import com.talrevan.arista.run.instrument.driver.websocket.client.command.driverCommand
import com.talrevan.arista.run.instrument.selector.RotaryValveDriver

open class RotaryValveWebSocketDriver(
    private val driverClient: WebSocketDriverClient,
    private val positionNames: Map<Long, String>,
    private val ackStatusHeader: String = "rotaryValveStatusFromFirmware"
) : RotaryValveDriver {

    override fun setPosition(position: Long) {
        // A position missing from positionNames makes !! throw, so nothing is sent. For example,
        // position 10 fails on the column selector.
        val parameters = arrayOf(
            DriverCommandParameter("rotaryValvePosition", positionNames[position]!!)
        )
        driverClient.sendCommandWithAckMessage(
            driverCommand("SELECT_POSITION", *parameters),
            DriverCommandAck(ackStatusHeader)
        )
    }
}
