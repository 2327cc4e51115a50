/*
 * Lets actions on one shared object run at the same time under different keys, or alone when they
 * need the whole object. Keyed actions hold the shared read lock plus a per-key lock.
 * safelyDoForAll takes the write lock, so it waits for running keyed actions and blocks new ones.
 */
package com.talrevan.common.util.concurrency

import java.util.concurrent.locks.ReentrantReadWriteLock

open class ConcurrentlySafeKeyAccessor<T>(private val obj: T) {
    private val readWriteLock = ReentrantReadWriteLock(true)
    private val safelyKeys = ConcurrentlySafeKeys()

    open fun <U> safelyDo(key: Any, action: (T) -> U): U {
        val readLock = readWriteLock.readLock()
        readLock.lock()
        try {
            return safelyKeys.safelyDo(key) { action.invoke(obj) }
        } finally {
            readLock.unlock()
        }
    }

    open fun <U> safelyDoForAll(action: (T) -> U): U {
        val readLock = readWriteLock.readLock()
        // Read locks held by this thread must be released before the write lock can be taken
        val readHoldCount = if (readWriteLock.writeHoldCount == 0) readWriteLock.readHoldCount else 0
        repeat(readHoldCount) { readLock.unlock() }
        val writeLock = readWriteLock.writeLock()
        writeLock.lock()
        try {
            return action.invoke(obj)
        } finally {
            // Read holds are taken back while the write lock is still held, which the lock allows
            // as a downgrade, so no other writer can get in between.
            repeat(readHoldCount) { readLock.lock() }
            writeLock.unlock()
        }
    }
}
