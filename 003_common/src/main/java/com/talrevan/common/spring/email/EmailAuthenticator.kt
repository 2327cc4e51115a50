package com.talrevan.common.spring.email

import javax.mail.Authenticator
import javax.mail.PasswordAuthentication

/**
 * Hands the SMTP server the configured user name and password.
 */
class EmailAuthenticator(private val username: String, private val password: String) : Authenticator() {
    /**
     * The mail session calls this whenever the server asks for a login, and it gets the same
     * credentials each time.
     */
    override fun getPasswordAuthentication() = PasswordAuthentication(username, password)
}
