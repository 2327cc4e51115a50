/*
 * Opens a client WebSocket connection to the given address using the supplied headers and handler,
 * and returns the live session.
 */
package com.talrevan.arista.spring.service

import org.springframework.http.HttpHeaders
import org.springframework.stereotype.Service
import org.springframework.web.socket.WebSocketSession
import org.springframework.web.socket.WebSocketHttpHeaders
import org.springframework.web.socket.client.standard.StandardWebSocketClient
import org.springframework.web.socket.handler.TextWebSocketHandler
import java.net.URI

@Service
class WebSocketCreatorService {
    fun create(
        address: String,
        headers: HttpHeaders,
        handler: TextWebSocketHandler
    ): WebSocketSession {

        val webSocketClient = StandardWebSocketClient()
        val future = webSocketClient.doHandshake(
            handler,
            WebSocketHttpHeaders(headers),
            URI.create(address)
        )
        // Blocks the calling thread until the handshake finishes, with no timeout. A failed
        // handshake surfaces as an ExecutionException.
        return future.get()
    }
}
