/*
 * Sixteen mocked sessions each send 1000 messages from their own thread, every message split into
 * two fragments. The handler must join each session's fragments without mixing in another
 * session's, so every "s<n>-<i>" arrives whole exactly once.
 */
package com.talrevan.common.spring.web.socket

import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.mockito.Mockito.`when`
import org.mockito.Mockito.mock
import org.mockito.Mockito.withSettings
import org.springframework.web.socket.TextMessage
import org.springframework.web.socket.WebSocketSession
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.concurrent.thread

class PartialTextWebSocketHandlerTest {

    @Test
    fun `fragmented messages sent at once on several sessions each arrive whole`() {
        val received = ConcurrentLinkedQueue<String>()
        val handler = object : PartialTextWebSocketHandler() {
            override fun handleMessage(session: WebSocketSession, message: String) {
                received.add(message)
            }
        }
        // stubOnly keeps Mockito from recording the 32000 calls made on these mocks.
        val sessions = (1..16).map { n ->
            mock(WebSocketSession::class.java, withSettings().stubOnly()).also { `when`(it.id).thenReturn("s$n") }
        }

        sessions.map { session ->
            thread(isDaemon = true) {
                repeat(1000) { i ->
                    handler.handleTextMessage(session, TextMessage("${session.id}-", false))
                    handler.handleTextMessage(session, TextMessage("$i", true))
                }
            }
        }.forEach { it.join(30000) }

        // Both lists are sorted because the threads interleave; a fragment joined onto another
        // session's text would give a string such as "s3-s5-7" and fail the comparison.
        assertTrue(received.sorted() == sessions.flatMap { session -> (0 until 1000).map { "${session.id}-$it" } }.sorted())
    }
}
