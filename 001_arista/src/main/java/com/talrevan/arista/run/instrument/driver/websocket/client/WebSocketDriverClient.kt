package com.talrevan.arista.run.instrument.driver.websocket.client

import com.fasterxml.jackson.databind.ObjectMapper
import com.talrevan.arista.run.exception.FatalException
import com.talrevan.arista.run.exception.ReadingException
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommand
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommandAck
import com.talrevan.arista.run.instrument.driver.websocket.client.response.AckHandler
import com.talrevan.arista.run.instrument.driver.websocket.client.response.ResponseHandler
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.transport.message.arista.event.error.ReadingError
import com.talrevan.common.spring.web.socket.PartialTextWebSocketHandler
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.springframework.web.socket.CloseStatus
import org.springframework.web.socket.TextMessage
import org.springframework.web.socket.WebSocketHttpHeaders
import org.springframework.web.socket.WebSocketSession
import org.springframework.web.socket.client.standard.StandardWebSocketClient
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * One websocket to the firmware at [address], shared by the drivers of the devices behind it.
 *
 * Commands go out one at a time, each waiting for its acknowledgement, since acks carry no command
 * id. Other messages go, in order and off the socket thread, to the registered response handlers:
 * a [ReadingException] becomes a [ReadingError] event, a [FatalException] or a lost connection
 * ends the session.
 */
class WebSocketDriverClient(
    private val address: String,
    private val eventManager: EventManager,
    private val ackTimeoutMilliseconds: Long = 30000,
    connectTimeoutMilliseconds: Long = 10000
) {
    private val logger: Logger = LogManager.getLogger(this::class.java)
    private val mapper = ObjectMapper()

    private val responseHandlers = CopyOnWriteArrayList<ResponseHandler>()
    /**
     * One thread runs the handlers, so messages are handled in the order they arrived. It is a
     * daemon thread, so it does not keep the process alive.
     */
    private val handlerExecutor = Executors.newSingleThreadExecutor { Thread(it, "driver-client $address").apply { isDaemon = true } }

    /**
     * Held for a command and its acknowledgement, so only one command is awaiting at a time.
     */
    private val commandLock = ReentrantLock(true)

    /**
     * The state fields below are written on the socket thread and read by the sending thread, so
     * they are volatile.
     */
    @Volatile
    private var pendingAck: AckHandler? = null
    @Volatile
    private var pendingAckLatch: CountDownLatch? = null
    @Volatile
    private var closing = false
    @Volatile
    private var connectionLost = false

    /**
     * The fields the handler uses are declared above this line, so they are set before the
     * handshake can call back. The handshake blocks for up to the connect timeout and throws if it
     * fails, so no client exists without a connection.
     */
    private val session: WebSocketSession = StandardWebSocketClient()
        .doHandshake(object : PartialTextWebSocketHandler() {
            override fun handleMessage(session: WebSocketSession, message: String) = receive(message)

            // Only logged. A dropped connection is handled in afterConnectionClosed.
            override fun handleTransportError(session: WebSocketSession, exception: Throwable) {
                logger.error("Transport error on device connection $address", exception)
            }

            override fun afterConnectionClosed(session: WebSocketSession, status: CloseStatus) {
                // close() sets closing before it closes the session, so a deliberate close never
                // kills the session.
                if (!closing) {
                    connectionLost = true
                    // Wakes a waiting sender so it fails at once instead of waiting out the ack
                    // timeout.
                    pendingAckLatch?.countDown()
                    // Queued behind the messages already received, so they are handled before the
                    // session ends.
                    handlerExecutor.execute {
                        eventManager.killSession(FatalException(Exception("Lost the connection to device $address ($status).")))
                    }
                }
            }
        }, WebSocketHttpHeaders(), URI.create(address))
        .get(connectTimeoutMilliseconds, TimeUnit.MILLISECONDS)

    /**
     * Sends [command] and blocks until a message with the ack's status header arrives.
     */
    fun sendCommandWithAckMessage(command: DriverCommand, ack: DriverCommandAck = DriverCommandAck()) {
        sendCommandWithCustomAck(command, object : ResponseHandler {
            override fun handleMessage(message: String) = ack.isAck(message)
        })
    }

    /**
     * Sends [command] and blocks until [handler] accepts a message as its acknowledgement; throws
     * when none comes within the ack timeout or the connection drops.
     */
    fun sendCommandWithCustomAck(command: DriverCommand, handler: ResponseHandler) {
        commandLock.withLock {
            if (closing || connectionLost) throw FatalException(Exception("Device connection $address is closed."))
            val latch = CountDownLatch(1)
            // Both the latch and the ack handler are set before the send, so a fast ack cannot
            // arrive while nothing is waiting for it.
            pendingAckLatch = latch
            pendingAck = AckHandler(latch, handler::handleMessage)
            try {
                session.sendMessage(TextMessage(serialize(command)))
                // The latch is released by the ack, by close() or by a lost connection, so the
                // state is checked before a timeout is reported.
                val acknowledged = latch.await(ackTimeoutMilliseconds, TimeUnit.MILLISECONDS)
                // A release from close() or from a lost connection is reported as fatal rather
                // than as a timeout.
                if (connectionLost || closing) {
                    throw FatalException(Exception("The connection to device $address closed awaiting ${command.command}."))
                }
                if (!acknowledged) {
                    // A timeout throws a plain exception, not a FatalException.
                    throw Exception("Device $address did not acknowledge ${command.command} within $ackTimeoutMilliseconds ms.")
                }
            } finally {
                // Cleared even on failure, so a late ack is not taken as the next command's ack;
                // it goes to the response handlers instead.
                pendingAck = null
                pendingAckLatch = null
            }
        }
    }

    fun registerResponseHandler(handler: ResponseHandler) {
        responseHandlers.add(handler)
    }

    /**
     * Messages already received still reach the handlers they arrived under.
     */
    fun clearResponseHandlers() {
        responseHandlers.clear()
    }

    /**
     * Closes the connection on purpose, so no lost-connection error follows.
     */
    fun close() {
        // Must be set before the session closes so that afterConnectionClosed ignores the close.
        closing = true
        // A sender still waiting wakes and throws a FatalException.
        pendingAckLatch?.countDown()
        try {
            session.close()
        } finally {
            // In a finally block, so the handler thread stops even when closing the session
            // throws. Tasks already queued still run.
            handlerExecutor.shutdown()
        }
    }

    /**
     * The pending ack is checked on the socket thread, so a handler that sends a command cannot
     * hold up its own acknowledgement.
     */
    private fun receive(message: String) {
        try {
            // If the ack handler cannot read a message, the error is logged and the message still
            // goes to the response handlers.
            if (pendingAck?.handleMessage(message) == true) return
        } catch (e: Exception) {
            logger.error("Unreadable message from device $address: $message", e)
        }
        // The snapshot is taken on the socket thread, so handlers cleared later still get this
        // message.
        val handlers = responseHandlers.toList()
        handlerExecutor.execute { handle(message, handlers) }
    }

    private fun handle(message: String, handlers: List<ResponseHandler>) {
        try {
            // Handlers are tried in registration order. The first that returns true takes the
            // message, and later handlers never see it.
            if (handlers.none { it.handleMessage(message) }) {
                logger.debug("Unhandled message from device $address: $message")
            }
        } catch (e: FatalException) {
            logger.error("Fatal error from device $address: $message", e)
            eventManager.killSession(e)
        } catch (e: Exception) {
            // A message no handler can read (e.g. not JSON) counts as a failed reading too.
            logger.error("Reading error from device $address: $message", e)
            // A ReadingException is kept as it is; any other exception is wrapped in one.
            val readingException = e as? ReadingException ?: ReadingException(e)
            eventManager.registerEvent { runTime, runVolume -> ReadingError(message, readingException, runTime, runVolume) }
        }
    }

    /**
     * For example, MOVE with a parameter port = 3 is sent as
     * {"command":"MOVE","parameters":{"port":"3"}}. If a name repeats, the last value is sent.
     */
    private fun serialize(command: DriverCommand): String = mapper.writeValueAsString(
        mapOf(
            "command" to command.command,
            "parameters" to command.parameters.associate { it.name to it.value }
        )
    )
}
