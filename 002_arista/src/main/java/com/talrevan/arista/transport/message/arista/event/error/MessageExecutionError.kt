package com.talrevan.arista.transport.message.arista.event.error

import com.talrevan.arista.transport.JunctionAristaMessage

/**
 * An event sent from Arista to indicate that a message was unable to be executed in the state machine
 * that powers Arista.
 *
 * @property message The [JunctionAristaMessage] that was unable to be executed properly.
 */
class MessageExecutionError(
        val message: JunctionAristaMessage? = null,
        exception: Exception? = null,
        sessionTimeInMilliseconds: Long? = null,
        sessionVolumeInMilliliters: Double? = null
) : ErrorEvent(exception, sessionTimeInMilliseconds, sessionVolumeInMilliliters)
