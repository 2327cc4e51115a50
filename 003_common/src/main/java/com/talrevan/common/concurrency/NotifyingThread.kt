/*
 * Starts the action on a new thread as soon as the object is built, and tracks completion with a
 * latch of count one. Exceptions are logged, not rethrown, and the finally block releases the
 * latch, so waiters are freed even when the action fails.
 */
package com.talrevan.common.concurrency

import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

class NotifyingThread(action: () -> Unit) {
    private val logger: Logger = LogManager.getLogger(javaClass)

    private val latch = CountDownLatch(1)

    init {
        thread {
            try {
                action()
            } catch (e: Exception) {
                logger.error("Notifying Thread threw: ", e)
            } finally {
                latch.countDown()
            }
        }
    }

    fun blockUntilFinished(timeoutInMilliseconds: Long? = null) {
        if (timeoutInMilliseconds == null) {
            latch.await()
        } else {
            // A timed wait returns quietly when it times out; call isFinished to find out whether
            // the action actually completed.
            latch.await(timeoutInMilliseconds, TimeUnit.MILLISECONDS)
        }
    }

    fun isFinished() = latch.count == 0L
}
