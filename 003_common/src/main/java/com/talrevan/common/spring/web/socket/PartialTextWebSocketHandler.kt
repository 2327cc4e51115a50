/*
 * Reassembles text messages that arrive split across several frames and passes each complete
 * message to the subclass's handleMessage. Parts that are not final are appended to a buffer keyed
 * by session id. The last part joins them and removes the buffer, and closing the session drops
 * any leftover.
 */
package com.talrevan.common.spring.web.socket

import java.util.concurrent.ConcurrentHashMap

import org.springframework.web.socket.CloseStatus
import org.springframework.web.socket.TextMessage
import org.springframework.web.socket.WebSocketSession
import org.springframework.web.socket.handler.TextWebSocketHandler

abstract class PartialTextWebSocketHandler: TextWebSocketHandler() {

    // Partial frames buffered per session id until the last part arrives or the session closes
    private var messageBuilders: MutableMap<String, StringBuffer> = ConcurrentHashMap()

    protected abstract fun handleMessage(session: WebSocketSession, message: String)

    public override fun handleTextMessage(
        session: WebSocketSession,
        message: TextMessage,
    ) {
        // A message sent whole has no buffer, so its payload goes straight through. Parts "ab" and
        // "cd" followed by a last part "ef" deliver "abcdef".
        if (message.isLast) {
            val text = messageBuilders[session.id]
                ?.takeUnless { it.isEmpty() }
                ?.let {
                    it.append(message.payload)
                    messageBuilders
                        .remove(session.id)!!
                        .toString()
                }
                ?: message.payload

            handleMessage(session, text)
        }
        else {
            messageBuilders
                .computeIfAbsent(session.id) { StringBuffer() }
                .append(message.payload)
        }
    }

    /**
     * Without this removal, a session closed in the middle of a message would leave its buffer in
     * the map.
     */
    override fun afterConnectionClosed(session: WebSocketSession, status: CloseStatus) {
        messageBuilders.remove(session.id)
    }

    /**
     * Tells Spring to deliver frames as they arrive instead of whole messages, and this is what
     * fills the buffers.
     */
    override fun supportsPartialMessages(): Boolean =
        true
}
