/*
 * Reports a failed login as 404 with a single message that does not say whether the email or the
 * password was wrong.
 */
package com.talrevan.common.exception.httpresponse.notfound

import com.talrevan.common.exception.httpresponse.ResponseException
import org.springframework.http.HttpStatus

class InvalidLoginAttemptException : ResponseException(HttpStatus.NOT_FOUND.value(), "Email and/or password are incorrect")
