/*
 * Open event that adds no fields of its own, only the inherited session time and volume.
 */
package com.talrevan.arista.transport.message.arista.event

open class FinishedEvent(sessionTimeInMilliseconds: Long? = null, sessionVolumeInMilliliters: Double? = null) :
	EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
