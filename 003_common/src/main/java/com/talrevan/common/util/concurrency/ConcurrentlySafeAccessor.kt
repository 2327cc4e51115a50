/*
 * Guards one object with a fair reentrant lock, so each action passed to safelyDo runs alone, and
 * the lock is released even if the action throws.
 */
package com.talrevan.common.util.concurrency

import java.util.concurrent.locks.ReentrantLock

class ConcurrentlySafeAccessor<T>(private val obj: T) {
    private val safely = ReentrantLock(true)

    fun <U> safelyDo(action: (T) -> U): U {
        safely.lock()
        try {
            return action.invoke(obj)
        } finally {
            safely.unlock()
        }
    }
}
