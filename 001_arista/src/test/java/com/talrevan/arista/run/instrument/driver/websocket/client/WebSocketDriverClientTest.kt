/*
 * Runs WebSocketDriverClient against an embedded Tomcat that serves two endpoints on a free local
 * port. The /device endpoint plays the instrument and answers each message through reply. The
 * /arista endpoint records what EventManager sends out through MessageSenderService. Each test
 * gets a fresh server, sessions and client from start, which stop tears down. The killed future
 * shows whether EventManager ended the session. Queues read with timed polls let the test thread
 * wait for messages that arrive on container threads.
 */
package com.talrevan.arista.run.instrument.driver.websocket.client

import com.talrevan.arista.run.exception.FatalException
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommand
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommandAck
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommandParameter
import com.talrevan.arista.run.instrument.driver.websocket.client.command.driverCommand
import com.talrevan.arista.run.instrument.driver.websocket.client.response.ResponseHandler
import com.talrevan.arista.run.instrument.driver.websocket.pumps.PumpVolumeResponseHandler
import com.talrevan.arista.run.instrument.driver.websocket.sensor.PhResponseHandler
import com.talrevan.arista.run.instrument.sensor.ph.PhReading
import com.talrevan.arista.run.message.EventManager
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.run.state.field.SessionStartTimeField
import com.talrevan.arista.spring.service.MessageSenderService
import org.apache.catalina.servlets.DefaultServlet
import org.apache.catalina.startup.Tomcat
import org.apache.tomcat.websocket.server.WsSci
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.springframework.web.socket.TextMessage
import org.springframework.web.socket.WebSocketHttpHeaders
import org.springframework.web.socket.WebSocketSession
import org.springframework.web.socket.client.standard.StandardWebSocketClient
import org.springframework.web.socket.handler.TextWebSocketHandler
import java.math.BigDecimal
import java.net.URI
import java.nio.file.Files
import java.util.Date
import java.util.concurrent.CompletableFuture
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import javax.websocket.Endpoint
import javax.websocket.EndpointConfig
import javax.websocket.MessageHandler
import javax.websocket.Session
import javax.websocket.server.ServerContainer
import javax.websocket.server.ServerEndpointConfig

/**
 * Runs the client against a device and a Junction stand-in served on localhost: the device
 * answers each command through [reply], and Junction records what Arista sends it.
 */
class WebSocketDriverClientTest {

    private lateinit var tomcat: Tomcat
    private val deviceReceived = LinkedBlockingQueue<String>()
    private val junctionReceived = LinkedBlockingQueue<String>()
    /**
     * Volatile because tests assign reply on the test thread while container threads read it for
     * each device message.
     */
    @Volatile
    private var reply: (String) -> List<String> = { emptyList() }
    /**
     * Completed once the client connects to /device, which lets tests send unrequested messages as
     * the device.
     */
    private val deviceSession = CompletableFuture<Session>()

    private val messageSenderService = MessageSenderService()
    private lateinit var junctionSession: WebSocketSession
    private lateinit var eventManager: EventManager
    /**
     * Completed with the exception passed to onKillSession; it stays incomplete while the session
     * lives.
     */
    private val killed = CompletableFuture<Exception>()
    private lateinit var client: WebSocketDriverClient

    /**
     * One Recorder instance serves each path and records every text message. Only the device
     * recorder answers, sending each string that reply returns back on the same session, in order.
     */
    private inner class Recorder(private val received: LinkedBlockingQueue<String>, private val isDevice: Boolean) : Endpoint() {
        override fun onOpen(session: Session, config: EndpointConfig) {
            if (isDevice) deviceSession.complete(session)
            session.addMessageHandler(String::class.java, MessageHandler.Whole { message ->
                received.add(message)
                if (isDevice) reply(message).forEach { session.basicRemote.sendText(it) }
            })
        }
    }

    @BeforeEach
    fun start() {
        // Port 0 lets the operating system pick a free port. Touching connector creates Tomcat's
        // default connector, so start binds a port.
        tomcat = Tomcat().apply {
            setBaseDir(Files.createTempDirectory("driver-client").toString())
            setPort(0)
            connector
        }
        val context = tomcat.addContext("", null)
        // WsSci sets up the WebSocket server container when the context starts, so that container
        // can only be read from the servlet context after tomcat.start().
        context.addServletContainerInitializer(WsSci(), null)
        Tomcat.addServlet(context, "default", DefaultServlet())
        context.addServletMappingDecoded("/", "default")
        tomcat.start()
        val container = context.servletContext.getAttribute(ServerContainer::class.java.name) as ServerContainer
        listOf("/device" to Recorder(deviceReceived, true), "/arista" to Recorder(junctionReceived, false)).forEach { (path, endpoint) ->
            container.addEndpoint(ServerEndpointConfig.Builder.create(Endpoint::class.java, path)
                .configurator(object : ServerEndpointConfig.Configurator() {
                    // The configurator hands back the prepared Recorder instead of letting the
                    // container build a new endpoint, so each path keeps its own queue.
                    @Suppress("UNCHECKED_CAST")
                    override fun <T> getEndpointInstance(endpointClass: Class<T>) = endpoint as T
                }).build())
        }
        // localPort is the port actually bound, since 0 was requested.
        val base = "ws://localhost:${tomcat.connector.localPort}"

        junctionSession = StandardWebSocketClient()
            .doHandshake(TextWebSocketHandler(), WebSocketHttpHeaders(), URI.create("$base/arista")).get(5, TimeUnit.SECONDS)
        messageSenderService.setSession(junctionSession)
        val stateManager = ComprehensiveStateManager().apply { updateState(SessionStartTimeField(), System.currentTimeMillis()) }
        eventManager = EventManager(messageSenderService, stateManager).apply { onKillSession { killed.complete(it) } }
        // A one-second ack timeout bounds how long a test waits for an ack that never comes.
        client = WebSocketDriverClient("$base/device", eventManager, ackTimeoutMilliseconds = 1000)
    }

    @AfterEach
    fun stop() {
        client.close()
        junctionSession.close()
        messageSenderService.destroy()
        tomcat.stop()
        tomcat.destroy()
    }

    @Test
    fun `a command is sent as json and returns once acknowledged under its header`() {
        // The device answers every command with a message under another header and then the
        // awaited ack; the first message is passed over.
        reply = { listOf("""{"other":{}}""", """{"rotaryValveStatusFromFirmware":{"status":"OK"}}""") }

        client.sendCommandWithAckMessage(
            driverCommand("SELECT_POSITION", DriverCommandParameter("rotaryValvePosition", "Inlet2")),
            DriverCommandAck("rotaryValveStatusFromFirmware")
        )

        // The command is sent as JSON, with its parameters as an object of name to value.
        assertEquals("""{"command":"SELECT_POSITION","parameters":{"rotaryValvePosition":"Inlet2"}}""", deviceReceived.poll())

        // An ack under another header (default statusFromFirmware) never comes, so this times out.
        assertThrows<Exception> { client.sendCommandWithAckMessage(DriverCommand("START_PUMPING")) }
        // A timed-out ack throws to the caller but does not kill the session.
        assertNull(killed.getNow(null))
    }

    @Test
    fun `a custom ack waits for the message its handler accepts`() {
        // The handler returns false for the BUSY message, so the client keeps waiting until the
        // absorbance message. Only that message is accepted and recorded.
        reply = { listOf("""{"detectorStatusFromFirmware":{"status":"BUSY"}}""", """{"detectorStatusFromFirmware":{"absorbanceInMilliAu01":280}}""") }
        val accepted = mutableListOf<String>()

        client.sendCommandWithCustomAck(DriverCommand("GET_LED_WAVELENGTHS"), object : ResponseHandler {
            override fun handleMessage(message: String) = message.contains("absorbanceInMilliAu01").also { if (it) accepted.add(message) }
        })

        assertEquals(listOf("""{"detectorStatusFromFirmware":{"absorbanceInMilliAu01":280}}"""), accepted)
    }

    @Test
    fun `readings reach the handlers and an unreadable one becomes a reading error`() {
        val readings = LinkedBlockingQueue<PhReading>()
        client.registerResponseHandler(PhResponseHandler { readings.add(it) })
        val device = deviceSession.get(5, TimeUnit.SECONDS)

        // A data message with a timestamp and a ph reaches the handler as a PhReading at that time
        // in milliseconds. The one without ph becomes a ReadingError sent to /arista. It carries
        // the raw message as escaped JSON, hence the backslash in the check.
        device.basicRemote.sendText("""{"data":{"timestamp":1000,"ph":7.25}}""")
        device.basicRemote.sendText("""{"data":{"timestamp":2000}}""")

        assertEquals(PhReading(Date(1000), BigDecimal("7.25")), readings.poll(5, TimeUnit.SECONDS))
        val error = junctionReceived.poll(5, TimeUnit.SECONDS)!!
        assertTrue(error.contains("ReadingError") && error.contains("timestamp\\\":2000"), error)
        // The unreadable message yields no PhReading and does not kill the session.
        assertNull(readings.poll(200, TimeUnit.MILLISECONDS))
        assertNull(killed.getNow(null))

        // Cleared handlers no longer get readings.
        client.clearResponseHandlers()
        device.basicRemote.sendText("""{"data":{"timestamp":3000,"ph":7.0}}""")
        // After clearing, a valid reading reaches no handler within 300 ms.
        assertNull(readings.poll(300, TimeUnit.MILLISECONDS))
    }

    @Test
    fun `a fatal reading or a lost connection ends the session`() {
        client.registerResponseHandler(PumpVolumeResponseHandler { })
        val device = deviceSession.get(5, TimeUnit.SECONDS)

        // A volume that is not a number is fatal for the pump volume handler. It kills the session
        // with a FatalException instead of producing a reading error.
        device.basicRemote.sendText("""{"pumpVolumeReadingFromFirmware":{"timestamp":1000,"volumeInMilliliters":"x"}}""")
        assertTrue(killed.get(5, TimeUnit.SECONDS) is FatalException)

        val lost = CompletableFuture<Exception>()
        // A second listener is needed because killed was already completed by the first kill.
        eventManager.onKillSession { lost.complete(it) }
        // Closing from the device side counts as a lost connection. The session is killed again,
        // and later commands throw FatalException.
        device.close()
        assertTrue(lost.get(5, TimeUnit.SECONDS) is FatalException)
        assertThrows<FatalException> { client.sendCommandWithAckMessage(DriverCommand("STOP_PUMPING")) }
    }
}
