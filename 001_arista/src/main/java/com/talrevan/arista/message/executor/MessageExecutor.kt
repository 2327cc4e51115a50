/*
 * A single no-argument, no-result action that every message executor implements.
 */
package com.talrevan.arista.message.executor

interface MessageExecutor {
    fun execute()
}
