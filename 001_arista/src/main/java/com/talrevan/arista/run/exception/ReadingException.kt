/*
 * Wraps an exception, passing it on as the cause.
 */
package com.talrevan.arista.run.exception

class ReadingException(exception: Exception) : Exception(exception)
