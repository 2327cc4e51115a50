/*
 * Event carrying a label name and an occurrence number for a finished label, plus session time and
 * volume.
 */
package com.talrevan.arista.transport.message.arista.event

class LabelFinishedEvent(
	sessionTimeInMilliseconds: Long? = null,
	sessionVolumeInMilliliters: Double? = null,
	val label: String? = null,
	val occurrence: Long? = null
) : EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
