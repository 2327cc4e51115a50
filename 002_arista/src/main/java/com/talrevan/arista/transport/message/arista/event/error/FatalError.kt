package com.talrevan.arista.transport.message.arista.event.error

/**
 * An event sent from Arista to indicate that a fatal error has occurred that has interrupted the
 * active session; the active session had to be stopped, but can be resumed once the instruments
 * and flow path have been serviced.
 */
class FatalError(
        exception: Exception? = null,
        sessionTimeInMilliseconds: Long? = null,
        sessionVolumeInMilliliters: Double? = null
) : ErrorEvent(exception, sessionTimeInMilliseconds, sessionVolumeInMilliliters)
