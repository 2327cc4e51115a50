/*
 * Reads and writes an object's properties by name at runtime through Kotlin reflection; reading
 * from a null instance returns null.
 */
package com.talrevan.common.util

import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty1
import kotlin.reflect.full.memberProperties

@Suppress("UNCHECKED_CAST")
fun <R> readInstanceProperty(instance: Any?, propertyName: String): R? {
    return if (instance != null) {
        // If no member has this name, first throws NoSuchElementException, and a member that is a
        // function rather than a property fails this cast.
        val property = instance::class.members.first { it.name == propertyName } as KProperty1<Any, *>
        property.get(instance) as R?
    } else {
        null
    }
}

fun setInstanceProperty(instance: Any, propertyName: String, value: Any?) {
    val property = instance::class.memberProperties.firstOrNull { it.name == propertyName }
    // A missing or read-only property is skipped silently, with no error.
    if (property is KMutableProperty<*>) {
        property.setter.call(instance, value)
    }
}
