package com.talrevan.common.exception.httpresponse

/**
 * An error that answers an HTTP call with the given [status] code and its message.
 */
open class ResponseException(status: Int, message: String?) : RuntimeException(message) {
    /**
     * Handlers read this to answer with the same HTTP status as the exception.
     */
    val code: Int = status
}
