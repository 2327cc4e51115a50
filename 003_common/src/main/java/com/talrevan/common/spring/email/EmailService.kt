/*
 * Sends an Email over SMTP, building a new mail session on each call from injected properties. The
 * host is required, the port defaults to 587, authentication and STARTTLS default to on, and the
 * username and password default to empty. The message has a fixed sender, one TO recipient and the
 * body as UTF-8 HTML.
 */
package com.talrevan.common.spring.email

import java.util.Properties

import javax.mail.Message
import javax.mail.Session
import javax.mail.Transport
import javax.mail.internet.InternetAddress
import javax.mail.internet.MimeMessage

import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Service

@Service
open class EmailService(
    @Value("\${junction.smtp.host}")
    private val smtpHost: String,
    @Value("\${junction.smtp.port:587}")
    private val smtpPort: Int,
    @Value("\${junction.smtp.auth:true}")
    private val smtpAuth: Boolean,
    @Value("\${junction.smtp.tls:true}")
    private val smtpTls: Boolean,
    @Value("\${junction.smtp.username:}")
    private val smtpUsername: String,
    @Value("\${junction.smtp.password:}")
    private val smtpPassword: String
) {

    open fun send(email: Email) {
        val prop = Properties()
        prop["mail.smtp.host"] = smtpHost
        prop["mail.smtp.port"] = smtpPort
        prop["mail.smtp.auth"] = smtpAuth
        prop["mail.smtp.starttls.enable"] = smtpTls

        val authenticator = EmailAuthenticator(smtpUsername, smtpPassword)

        val session = Session.getInstance(prop, authenticator)

        val message: MimeMessage = MimeMessage(session)
        message.setFrom(InternetAddress("no-reply@examplelab.example"))
        // A malformed recipient address makes InternetAddress throw before anything is sent.
        message.setRecipient(Message.RecipientType.TO, InternetAddress(email.recipient))
        message.subject = email.subject
        message.setContent(email.body, "text/html; charset=utf-8");

        // Blocks until the server accepts the message; send failures surface as
        // MessagingException.
        Transport.send(message)
    }
}
