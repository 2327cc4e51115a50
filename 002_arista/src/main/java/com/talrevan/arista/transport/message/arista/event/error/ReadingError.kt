package com.talrevan.arista.transport.message.arista.event.error

/**
 * An event sent from Arista to indicate that it was unable to obtain a reading from the HPLC hardware.
 *
 * @property reading The reading that was unable to be obtained.
 */
class ReadingError(
        val reading: String? = null,
        exception: Exception? = null,
        sessionTimeInMilliseconds: Long? = null,
        sessionVolumeInMilliliters: Double? = null
) : ErrorEvent(exception, sessionTimeInMilliseconds, sessionVolumeInMilliliters)
