package com.talrevan.arista.transport.message.arista.event.error

/**
 * An event sent from Arista to indicate that a message was unable to be deserialized or become an
 * instance of [com.talrevan.arista.transport.JunctionAristaMessage].
 *
 * @property message The raw text transmitted over the [com.talrevan.arista.transport.Server] that
 *   was unable to be deserialized.
 */
class MessageDeserializeError(
        val message: String? = null,
        exception: Exception? = null,
        sessionTimeInMilliseconds: Long? = null,
        sessionVolumeInMilliliters: Double? = null
) : ErrorEvent(exception, sessionTimeInMilliseconds, sessionVolumeInMilliliters)
