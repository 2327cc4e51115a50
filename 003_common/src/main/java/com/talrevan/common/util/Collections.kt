package com.talrevan.common.util

/**
 * Simple Collection Utils
 */

@Throws(Exception::class)
fun <T> only(collection: Collection<T>, error: String = "Expected only one, but found ${collection.size}"): T {
    // Empty collections throw too, not just those with several elements.
    if (collection.size != 1) throw Exception(error)
    return collection.first()
}

@Throws(Exception::class)
fun <T> atMostOne(collection: Collection<T>, error: String = "Expected at most one, but found ${collection.size}"): T? {
    // Only more than one element throws; an empty collection gives null.
    if (collection.size > 1) throw Exception(error)
    return if (collection.isEmpty()) null else collection.first()
}
