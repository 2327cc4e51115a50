/*
 * Carries recipient, subject and body from EmailCreatorService to EmailService.
 */
package com.talrevan.common.spring.email

open class Email(open val recipient: String, open val subject: String, open val body: String)
