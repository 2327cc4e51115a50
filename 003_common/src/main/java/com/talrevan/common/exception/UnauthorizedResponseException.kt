/*
 * A 401 response exception with the fixed message "Unauthorized" and no constructor arguments.
 */
package com.talrevan.common.exception

import com.talrevan.common.exception.httpresponse.ResponseException
import org.springframework.http.HttpStatus

class UnauthorizedResponseException : ResponseException(HttpStatus.UNAUTHORIZED.value(), "Unauthorized")
