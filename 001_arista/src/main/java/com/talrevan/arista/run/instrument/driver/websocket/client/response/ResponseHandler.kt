package com.talrevan.arista.run.instrument.driver.websocket.client.response

/**
 * Implementations report whether a message was theirs, letting a client try several handlers in
 * turn.
 */
interface ResponseHandler {

    // Returns true if it could handle the response
    fun handleMessage(message: String): Boolean
}
