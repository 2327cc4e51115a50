/*
 * Hosts an embedded Tomcat on a free port with one WebSocket endpoint at /arista, which the server
 * under test connects to. The handshake configurator copies request headers into headers. One
 * shared Endpoint instance serves every connection: it counts opens, parses each whole text
 * message as JSON into received, and completes session. Tests block on session, send through it
 * and read received; stop shuts Tomcat down.
 */
package com.talrevan.arista.spring.app

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.configuration.Column
import com.talrevan.arista.model.configuration.Destination
import com.talrevan.arista.model.configuration.InstrumentConfiguration
import com.talrevan.arista.model.configuration.Source
import com.talrevan.arista.model.configuration.Tube
import org.apache.catalina.servlets.DefaultServlet
import org.apache.catalina.startup.Tomcat
import org.apache.tomcat.websocket.server.WsSci
import java.nio.file.Files
import java.util.concurrent.CompletableFuture
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger
import javax.websocket.Endpoint
import javax.websocket.EndpointConfig
import javax.websocket.HandshakeResponse
import javax.websocket.MessageHandler
import javax.websocket.Session
import javax.websocket.server.HandshakeRequest
import javax.websocket.server.ServerContainer
import javax.websocket.server.ServerEndpointConfig

/**
 * Junction's stand-in for the app tests, on a free localhost port: records the handshake headers and
 * every message Arista sends.
 */
class TestJunction {
    /**
     * Thread-safe list because the socket's message handler appends while tests iterate it.
     */
    val received = CopyOnWriteArrayList<JsonNode>()
    val headers = mutableMapOf<String, List<String>>()
    /**
     * Completing an already completed future has no effect, so after reconnects this still holds
     * the first session.
     */
    val session = CompletableFuture<Session>()
    /**
     * Counts every opened connection, reconnects included.
     */
    val connections = AtomicInteger()

    private val tomcat = Tomcat().apply {
        setBaseDir(Files.createTempDirectory("junction").toString())
        // Port 0 lets the OS pick a free port, and url reads the bound port back.
        setPort(0)
        // Reading connector makes Tomcat create its default connector, without which start would
        // open no port.
        connector
        val context = addContext("", null)
        // WsSci installs the WebSocket ServerContainer as a context attribute during start, which
        // is why that attribute is read only after start below.
        context.addServletContainerInitializer(WsSci(), null)
        Tomcat.addServlet(context, "default", DefaultServlet())
        context.addServletMappingDecoded("/", "default")
        start()
        val junction = object : Endpoint() {
            override fun onOpen(session: Session, config: EndpointConfig) {
                session.maxTextMessageBufferSize = 1 shl 20 // error events carry whole stack traces
                connections.incrementAndGet()
                // A new ObjectMapper parses each message; a message that isn't JSON throws inside
                // the handler and is not recorded.
                session.addMessageHandler(String::class.java, MessageHandler.Whole { received.add(ObjectMapper().readTree(it)) })
                this@TestJunction.session.complete(session)
            }
        }
        (context.servletContext.getAttribute(ServerContainer::class.java.name) as ServerContainer).addEndpoint(
            ServerEndpointConfig.Builder.create(Endpoint::class.java, "/arista").configurator(object : ServerEndpointConfig.Configurator() {
                override fun modifyHandshake(sec: ServerEndpointConfig, request: HandshakeRequest, response: HandshakeResponse) {
                    // Keys are lowercased so lookups don't depend on the client's header case; a
                    // reconnect overwrites earlier values.
                    headers.putAll(request.headers.mapKeys { it.key.lowercase() })
                }

                // Every connection gets the same endpoint object; the cast is unchecked because
                // the endpoint class is registered as plain Endpoint.
                @Suppress("UNCHECKED_CAST")
                override fun <T> getEndpointInstance(endpointClass: Class<T>) = junction as T
            }).build()
        )
    }

    /**
     * Built on each call from the port the connector is bound to.
     */
    val url: String
        get() = "ws://localhost:${tomcat.connector.localPort}"

    /**
     * stop closes the connector, and destroy then releases Tomcat's resources.
     */
    fun stop() {
        tomcat.stop()
        tomcat.destroy()
    }

    /**
     * sourcePortA, 1 by default, moves source 101's tube to another port of its inlet selector;
     * every other tube is fixed.
     */
    companion object {
        /**
         * The instrument of config/devices.json with two sources (source 101 on [sourcePortA] of inlet
         * selector A), one column, waste and three destinations behind the outlet selectors.
         */
        fun configuration(sourcePortA: Long = 1) = InstrumentConfiguration(
            columns = listOf(Column(301, 0.5, 0.8)),
            sources = listOf(Source(101, 500.0), Source(102, 500.0)),
            destinations = listOf(Destination(201, 1000.0), Destination(202, 1000.0), Destination(203, 10.0), Destination(204, 10.0)),
            tubes = listOf(
                tube(101, 1, 4, sourcePortA, 0.1), tube(102, 1, 5, 1, 0.1), tube(4, 9, 1, 1), tube(5, 9, 2, 1), tube(1, 2, 3, 1),
                tube(2, 2, 3, 2), tube(3, 3, 6, 1), tube(6, 3, 201, 1), tube(6, 2, 7, 1), tube(7, 3, 301, 1), tube(301, 2, 7, 4),
                tube(7, 2, 8, 1), tube(8, 2, 9, 1), tube(9, 2, 11, 1), tube(11, 2, 202, 1), tube(11, 3, 10, 1),
                tube(10, 2, 203, 1), tube(10, 3, 204, 1)
            ),
            pumpChannels = mapOf(1L to Channel.A, 2L to Channel.B)
        )

        /**
         * Tubes without a given volume get 0.05, and the two source tubes pass 0.1.
         */
        private fun tube(from: Long, fromPort: Long, to: Long, toPort: Long, volume: Double = 0.05) = Tube(from, fromPort, to, toPort, volume)
    }
}
