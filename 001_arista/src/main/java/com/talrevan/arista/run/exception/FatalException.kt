/*
 * Wraps an exception whose cause is treated as fatal.
 */
package com.talrevan.arista.run.exception

class FatalException(cause: Exception) : Exception(cause)
