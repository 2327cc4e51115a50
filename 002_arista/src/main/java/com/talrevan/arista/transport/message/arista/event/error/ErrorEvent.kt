package com.talrevan.arista.transport.message.arista.event.error

import com.talrevan.arista.transport.message.arista.event.EventMessage

/**
 * Base class for an event sent from Arista to indicate that an error has occurred.
 *
 * @property exception The encountered error, if available.
 */
open class ErrorEvent(
        val exception: Exception? = null,
        sessionTimeInMilliseconds: Long? = null,
        sessionVolumeInMilliliters: Double? = null
) : EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
