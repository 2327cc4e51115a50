/*
 * Open event carrying an optional abort message along with the inherited session time and volume.
 */
package com.talrevan.arista.transport.message.arista.event

open class AbortedEvent(
	val message: String? = null,
	sessionTimeInMilliseconds: Long? = null,
	sessionVolumeInMilliliters: Double? = null
) : EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
