package com.talrevan.arista.run.instrument.driver.websocket.client.command

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * A firmware acknowledgement: a message whose top-level key is [statusHeader].
 */
class DriverCommandAck(val statusHeader: String = "statusFromFirmware") {

    /**
     * Only top-level keys count. A message that is not JSON throws.
     */
    fun isAck(message: String): Boolean = ObjectMapper().readTree(message).has(statusHeader)
}
