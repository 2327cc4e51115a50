/*
 * An open 400 response exception whose default message subclasses can replace.
 */
package com.talrevan.common.exception.httpresponse

import org.springframework.http.HttpStatus

open class BadRequestResponseException(message: String? = "The request is not valid") : ResponseException(HttpStatus.BAD_REQUEST.value(), message)
