/*
 * Event naming the procedure that started, stamped with the inherited session time and volume.
 */
package com.talrevan.arista.transport.message.arista.event

class ProcedureStartedEvent(
	val procedureName: String? = null,
	sessionTimeInMilliseconds: Long? = null,
	sessionVolumeInMilliliters: Double? = null
) : EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
