/*
 * A 403 response exception with a fixed message about missing permissions.
 */
package com.talrevan.common.exception.httpresponse

import org.springframework.http.HttpStatus

class InsufficientPermissionsResponseException : ResponseException(HttpStatus.FORBIDDEN.value(), "Insufficient permissions")
