/*
 * Base for Junction-bound events, stamping each with an optional session time in milliseconds and
 * volume in milliliters.
 */
package com.talrevan.arista.transport.message.arista.event

import com.talrevan.arista.transport.AristaJunctionMessage

open class EventMessage(val sessionTimeInMilliseconds: Long? = null, val sessionVolumeInMilliliters: Double? = null) :
	AristaJunctionMessage()
