package com.talrevan.arista.transport.message.arista.event

/**
 * An event sent from Arista to indicate that a session has been started.
 * Note: this is only sent when a session is started from scratch, and
 * must not be used to indicate when a session resumes after a pausing.
 *
 * @see ResumedEvent
 */
open class StartedEvent(sessionTimeInMilliseconds: Long? = null, sessionVolumeInMilliliters: Double? = null) :
        EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
