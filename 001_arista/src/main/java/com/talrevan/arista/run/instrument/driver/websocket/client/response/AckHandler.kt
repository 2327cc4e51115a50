/*
 * Counts down the shared latch once for each message the isAck predicate accepts, and reports only
 * those messages as handled.
 */
package com.talrevan.arista.run.instrument.driver.websocket.client.response

import java.util.concurrent.CountDownLatch

class AckHandler(private val latch: CountDownLatch,
                 private val isAck: (String) -> Boolean) : ResponseHandler {

    override fun handleMessage(message: String): Boolean {
        return if (isAck(message)) {
            latch.countDown()
            true
        } else {
            false
        }
    }
}
