/*
 * Runs actions one at a time per key. Each distinct key gets its own fair reentrant lock on first
 * use, so equal keys wait for each other and different keys run in parallel.
 */
package com.talrevan.common.util.concurrency

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.locks.ReentrantLock

class ConcurrentlySafeKeys {
    private val safetyKeys = ConcurrentHashMap<Any, ReentrantLock>()

    fun <T> safelyDo(key: Any, action: () -> T): T {
        val keyMutex = safetyKeys.getOrPut(key) { ReentrantLock(true) }
        keyMutex.lock()
        try {
            return action.invoke()
        } finally {
            keyMutex.unlock()
        }
    }
}
