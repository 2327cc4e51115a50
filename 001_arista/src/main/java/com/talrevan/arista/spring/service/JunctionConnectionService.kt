/*
 * Keeps a WebSocket link to the Junction server open. A retry timer tries to connect at a fixed
 * interval until a connection succeeds, then stops, and any close restarts it unless shutdown has
 * begun. Each attempt builds authentication and device headers and hands a handler to the socket
 * factory. The handler deserializes inbound text into a JunctionAristaMessage, gets an executor
 * from MessageExecutorFactoryService and runs it, reporting failures back as error events. The
 * open session is shared with MessageSenderService so outbound messages use it, and it is cleared
 * on close or destroy.
 */
package com.talrevan.arista.spring.service

import com.talrevan.arista.transport.JunctionAristaMessage
import com.talrevan.arista.transport.message.arista.event.error.ErrorEvent
import com.talrevan.arista.transport.message.arista.event.error.MessageDeserializeError
import com.talrevan.arista.transport.message.arista.event.error.MessageExecutionError
import com.talrevan.arista.transport.serialize.AristaSerializer
import com.talrevan.common.ApplicationConstants
import com.talrevan.common.spring.web.socket.PartialTextWebSocketHandler
import java.util.Timer
import javax.annotation.PreDestroy
import kotlin.concurrent.fixedRateTimer
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger
import org.springframework.beans.factory.annotation.Value
import org.springframework.http.HttpHeaders
import org.springframework.stereotype.Service
import org.springframework.web.socket.CloseStatus
import org.springframework.web.socket.WebSocketSession

@Service
class JunctionConnectionService(
    @Value("\${arista.puid}")
    private val puid: String,
    @Value("\${arista.shared-secret}")
    private val sharedSecret: String,
    @Value("\${arista.junction.url}")
    private val junction: String,
    // The configured seconds become milliseconds through the appended "000"
    @Value("\${arista.junction.connect-interval-seconds}000")
    private val connectInterval: Long,
    private val messageExecutorFactoryService: MessageExecutorFactoryService,
    private val messageSenderService: MessageSenderService,    
    private val authenticationTokenService: JunctionAuthenticationTokenService,
    private val deviceConfigService: DeviceConfigService,
    private val webSocketCreatorService: WebSocketCreatorService
) {
    private val logger: Logger = LogManager.getLogger(this::class.java)

    @Volatile
    private var connectionTimer: Timer? = null
    @Volatile
    private var currentSession: WebSocketSession? = null
    @Volatile
    private var destroyed = false

    init {
        // Starting from the constructor means the first connection attempt comes one interval
        // after the bean is built, with no separate start call needed.
        startEstablishConnection()
    }

    private fun startEstablishConnection() {
        // Only one retry timer may exist at a time; clearTimer resets the field to null, which is
        // what lets afterConnectionClosed start a new one.
        if (connectionTimer != null) {
            throw Exception("Already attempting to establish the connection!")
        }
        // With connect-interval-seconds set to 5, connectInterval is 5000, so attempts run at 5000
        // ms, 10000 ms and so on; a non-daemon timer thread keeps the JVM alive while it is
        // scheduled.
        connectionTimer = fixedRateTimer(
            daemon = false,
            initialDelay = connectInterval,
            period = connectInterval
        ) {
            // Exceptions are caught inside the task because an uncaught one would end the
            // java.util.Timer thread and stop every later attempt.
            try {
                logger.debug("Attempting to connect to Junction @ $junction")
                createWebSocket()
            }
            catch (e: Exception) {
                logger.error("Failed to connect to Junction @ $junction", e)
            }
        }
    }

    private fun stopEstablishingConnection() {
        if (connectionTimer == null) {
            throw Exception("Already attempting to establish the connection!")
        }
        clearTimer()
    }

    private fun clearTimer() {
        connectionTimer?.apply {
            // Cancelling stops future runs of the task, purge drops cancelled tasks from the
            // timer's queue, and the field is then reset.
            cancel()
            purge()
            connectionTimer = null
        }
    }

    private fun createWebSocket(): WebSocketSession {
        val url = "$junction/arista"
        val headers = HttpHeaders()
        headers[ApplicationConstants.AUTHORIZATION] = authenticationTokenService.generateToken(puid, sharedSecret)
        headers[ApplicationConstants.INSTRUMENT_SHA] = deviceConfigService.deviceConfigs.shaHash

        return webSocketCreatorService.create(
            url,
            headers,
            object: PartialTextWebSocketHandler() {
                override fun handleMessage(session: WebSocketSession, message: String) {
                    var inboundMessage: JunctionAristaMessage? = null

                    try {
                        logger.debug("Received message from Junction @ $junction: $message")
                        // If this throws, inboundMessage is still null, which the catch block uses
                        // to tell a parse failure from an execution failure.
                        inboundMessage = AristaSerializer().deserialize(message, JunctionAristaMessage::class.java)
                        
                        messageExecutorFactoryService.getMessageExecutor(inboundMessage).execute()
                    }
                    catch (exception: Exception) {
                        logger.error("Error processing message from Junction @ $junction: $message", exception)

                        // For example, malformed text yields MessageDeserializeError carrying the
                        // raw string, while a parsed message of a type the factory does not map,
                        // or one whose executor throws, yields MessageExecutionError carrying the
                        // parsed message.
                        val event: ErrorEvent = if (inboundMessage == null) {
                            MessageDeserializeError(
                                message,
                                exception
                            )
                        }
                        else {
                            MessageExecutionError(
                                inboundMessage,
                                exception
                            )
                        }

                        // The error event goes out through messageSenderService, which holds the
                        // session set in afterConnectionEstablished.
                        messageSenderService.send(event)
                    }
                }

                override fun afterConnectionEstablished(session: WebSocketSession) {
                    logger.debug("Successfully connected to Junction @ $junction")

                    // Once connected, the retry timer is cancelled so no further sockets are
                    // opened while this one is live.
                    stopEstablishingConnection()
                    currentSession = session
                    messageSenderService.setSession(session)
                }

                override fun afterConnectionClosed(session: WebSocketSession, status: CloseStatus) {
                    logger.debug("Closed connection to Junction @ $junction with $status")

                    currentSession = null
                    messageSenderService.clearSession()
                    
                    // Reconnecting starts from here, so every close, including one from the
                    // server, begins a new retry loop; the close that destroy() makes does not.
                    if (!destroyed) startEstablishConnection()
                }
            }
        )
    }

    /**
     * Stops the retry timer first so no reconnect can start during shutdown, not even from the
     * session's close, then detaches and closes any open session.
     */
    @PreDestroy
    fun destroy() {
        destroyed = true
        clearTimer()
        messageSenderService.clearSession()
        currentSession.apply {
            if (this != null && this.isOpen) {
                close()
            }
        }
    }

}
