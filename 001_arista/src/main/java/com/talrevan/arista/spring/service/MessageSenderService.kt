/*
 * Queues serialized messages and sends them one at a time, in order, over one WebSocket session
 * from a background thread started at construction. send enqueues; the worker takes the head,
 * waits under the lock until setSession supplies a session, and sends. A failed send goes back to
 * the front for retry until five failures in a row, when it is dropped; destroy interrupts the
 * worker and logs what was pending.
 */
package com.talrevan.arista.spring.service

import com.talrevan.arista.transport.AristaJunctionMessage
import com.talrevan.arista.transport.serialize.AristaSerializer
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.locks.ReentrantLock
import javax.annotation.PreDestroy
import kotlin.concurrent.thread
import kotlin.concurrent.withLock
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.springframework.stereotype.Service
import org.springframework.web.socket.TextMessage
import org.springframework.web.socket.WebSocketSession

@Service
class MessageSenderService {
    private val queue = LinkedBlockingDeque<String>()
    /**
     * Volatile so that destroy, running on another thread, can report the message that was taken
     * but not yet finished.
     */
    @Volatile
    private var nextMessage: String? = null
    /**
     * Fair lock; the worker holds it through a whole send, so setSession and clearSession wait for
     * that send to end.
     */
    private val sessionControl = ReentrantLock(true)
    private val hasSession = sessionControl.newCondition()

    @Volatile
    private var session: WebSocketSession? = null
    private val thread =
        thread {
            try {
                var repeatedErrorCount = 0
                while (true) {
                    nextMessage = queue.take()

                    sessionControl.withLock {
                        // await releases the lock, which lets setSession run and signal.
                        if (session == null) hasSession.await()
                        try {
                            logger.debug("Sending message to Junction: $nextMessage")
                            session!!.sendMessage(TextMessage(nextMessage!!))
                            repeatedErrorCount = 0
                        } catch (e: InterruptedException) {
                            throw e
                        } catch (e: Exception) {
                            logger.error("Error sending message to Junction: $nextMessage", e)
                            // Only a successful send resets the count: failures one to four
                            // requeue the message, and the fifth drops it.
                            if (++repeatedErrorCount < 5) {
                                //If there's an error, we're going to assume it will not be permanent, and put this message back at the front of the queue and try again
                                queue.addFirst(nextMessage!!)
                            } else {
                                logger.error("Dropping message for Junction: $nextMessage", e)
                            }
                        } finally {
                            nextMessage = null
                        }
                    }
                }
            } catch (e: InterruptedException) {
                //In the event of an interruption, just let the thread die.
            }
        }
    private val logger: Logger = LogManager.getLogger(javaClass)

    fun setSession(newSession: WebSocketSession) {
        sessionControl.withLock {
            session = newSession
            hasSession.signal()
        }
    }

    fun clearSession() {
        sessionControl.withLock {
            session = null
        }
    }

    fun send(message: AristaJunctionMessage) {
        queue.add(AristaSerializer().serialize(message))
    }

    @PreDestroy
    fun destroy() {
        thread.interrupt()
        // The in-flight message comes first, then the queue in order; a null nextMessage is
        // skipped.
        val queuedMessages = listOfNotNull(nextMessage, *queue.toTypedArray())
        if (queuedMessages.isNotEmpty()) {
            logger.error("Shutdown initiated with messages still queued for Junction:\n${queuedMessages.joinToString()}")
        }
    }
}
