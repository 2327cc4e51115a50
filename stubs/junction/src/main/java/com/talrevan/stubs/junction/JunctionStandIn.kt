// Stand-in for the Junction server, a host program that commands machines and is not rebuilt here.
// A websocket server at ws://localhost:<port>/arista (port 8090 unless given as the first argument):
// it prints the headers of each connection and every message Arista sends, and sends Arista each
// line of its standard input (one JSON message a line), waiting for a connection when none is open.
package com.talrevan.stubs.junction

import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import java.net.InetSocketAddress
import kotlin.system.exitProcess

class JunctionStandIn(address: InetSocketAddress) : WebSocketServer(address) {

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        if (handshake.resourceDescriptor != "/arista") {
            println("== refused a connection to ${handshake.resourceDescriptor}")
            conn.close(1008, "Only /arista is served")
            return
        }
        println("== Arista connected with headers:")
        handshake.iterateHttpFields().forEach { println("   $it: ${handshake.getFieldValue(it)}") }
    }

    override fun onMessage(conn: WebSocket, message: String) = println("<- ${message.replace(Regex("\\s*\\n\\s*"), " ")}")

    override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) =
        println("== Arista disconnected ($code $reason)")

    override fun onError(conn: WebSocket?, ex: Exception) {
        println("== error: $ex")
        // An error without a connection is the server's own (e.g. the port is taken): nothing to serve.
        if (conn == null) exitProcess(1)
    }

    override fun onStart() = println("== Junction stand-in listening on ws://localhost:$port/arista")

    /**
     * Sends [line] to every open connection, first waiting until Arista is connected.
     */
    fun send(line: String) {
        while (connections.none { it.isOpen }) Thread.sleep(200)
        connections.filter { it.isOpen }.forEach { it.send(line) }
        println("-> $line")
    }
}

fun main(args: Array<String>) {
    val server = JunctionStandIn(InetSocketAddress("localhost", args.firstOrNull()?.toInt() ?: 8090))
    server.isReuseAddr = true
    server.start()
    generateSequence(::readLine).filter { it.isNotBlank() }.forEach(server::send)
}
