/*
 * Open event carrying pause details, which default to a fresh PauseDetails(), so details is never
 * null, plus the session stamps.
 */
package com.talrevan.arista.transport.message.arista.event

import com.talrevan.arista.model.PauseDetails

open class PausedEvent(
	val details: PauseDetails = PauseDetails(),
	sessionTimeInMilliseconds: Long? = null,
	sessionVolumeInMilliliters: Double? = null
) : EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
