/*
 * Reads a field or calls a method by name after lifting access checks. Lookups use getDeclared*,
 * so they find only members declared on that exact class, and the reified versions search the
 * static type T rather than the runtime class of obj.
 */
package com.talrevan.common.util

inline fun <reified T> getPrivateField(obj: T, field: String): Any {
    val f = T::class.java.getDeclaredField(field)

    f.trySetAccessible()

    return f.get(obj)
}

fun getPrivateField(obj: Any, clazz: Class<*>, field: String): Any {
    val f = clazz.getDeclaredField(field)

    f.trySetAccessible()

    return f.get(obj)
}

inline fun <reified T> invokePrivateMethod(obj: T, method: String, vararg methodArgs: Any): Any? {
    // Parameter types come from the runtime classes of the arguments, and Mockito mocks are mapped
    // to their superclass.
    val methodArgClasses: Array<Class<*>> = methodArgs.map { arg ->
        if (arg::class.java.name.contains("MockitoMock")) {

            // @Mock creates a MockitoMock with a class specified in the @Mock wrapper so grab the class solely from the field type
            return@map arg::class.java.superclass
        }

        return@map arg::class.java
    }.toTypedArray()
    val m = T::class.java.getDeclaredMethod(method, *methodArgClasses)

    m.trySetAccessible()

    return m.invoke(obj, *methodArgs)
}

inline fun <reified T> invokePrivateMethodWithNulls(obj: T, method: String, vararg methodArgClasses: Class<*>): Any? {
    val m = T::class.java.getDeclaredMethod(method, *methodArgClasses)

    m.trySetAccessible()

    return m.invoke(obj, *arrayOfNulls<Any>(methodArgClasses.size))
}
