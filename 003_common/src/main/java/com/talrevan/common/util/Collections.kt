/*
 * Returns the one element a collection must hold, or null from atMostOne when it is empty, and
 * throws a plain Exception for any other size.
 */
package com.talrevan.common.util

/**
 * Simple Collection Utils
 */

@Throws(Exception::class)
fun <T> Collection<T>.only(error: String = "Expected only one, but found $size"): T {
    if (size != 1) throw Exception(error)
    return first()
}

@Throws(Exception::class)
fun <T> Collection<T>.atMostOne(error: String = "Expected at most one, but found $size"): T? {
    if (size > 1) throw Exception(error)
    return if (isEmpty()) null else first()
}
