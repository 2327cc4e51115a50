/*
 * An open 409 response exception that needs a non-null message and serves as the base for specific
 * conflicts.
 */
package com.talrevan.common.exception.httpresponse.conflict

import com.talrevan.common.exception.httpresponse.ResponseException
import org.springframework.http.HttpStatus

open class ConflictException(message: String) : ResponseException(HttpStatus.CONFLICT.value(), message)
