/*
 * Runs a GreenMail SMTP server on its test port with a registered login and sends one Email
 * through EmailService. It then checks the single message that arrives for its subject, recipient
 * and HTML content type.
 */
package com.talrevan.common.spring.email

import com.icegreen.greenmail.util.GreenMail
import com.icegreen.greenmail.util.ServerSetupTest
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import javax.mail.internet.MimeMessage

class EmailServiceTest {

    @Test
    fun `send delivers an html mail to the smtp server with the configured login`() {
        val smtp = GreenMail(ServerSetupTest.SMTP)
        smtp.start()
        try {
            smtp.setUser("sender", "secret")
            val service = EmailService("localhost", ServerSetupTest.SMTP.port, true, false, "sender", "secret")

            service.send(Email(recipient = "lab@examplelab.example", subject = "Run finished", body = "<b>ok</b>"))

            // single fails if no message or more than one was delivered.
            val received: MimeMessage = smtp.receivedMessages.single()
            assertEquals("Run finished", received.subject)
            assertEquals("lab@examplelab.example", received.allRecipients.single().toString())
            // The content type can carry parameters after the media type, so only its start is
            // compared.
            assertTrue(received.contentType.startsWith("text/html"))
        } finally {
            smtp.stop()
        }
    }
}
