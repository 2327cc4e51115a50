/*
 * Event stamped with session time and volume that names the destination id whose collection
 * finished.
 */
package com.talrevan.arista.transport.message.arista.event

class CollectionFinishedEvent(
	sessionTimeInMilliseconds: Long? = null,
	sessionVolumeInMilliliters: Double? = null,
	val destinationId: Long? = null
) : EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
