package com.talrevan.arista.transport.message.arista.event

/**
 * An event sent from Arista to indicate that a session has been resumed.
 */
open class ResumedEvent(sessionTimeInMilliseconds: Long? = null, sessionVolumeInMilliliters: Double? = null) :
        EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
