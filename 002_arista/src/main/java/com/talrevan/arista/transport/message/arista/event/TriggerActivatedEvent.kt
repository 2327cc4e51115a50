package com.talrevan.arista.transport.message.arista.event

import com.talrevan.arista.model.trigger.Trigger

/**
 * An event sent from Arista to indicate that it has initiated a transition due to a trigger being activated.
 *
 * @property trigger The trigger that was activated.
 */
open class TriggerActivatedEvent(
        val trigger: Trigger? = null,
        sessionTimeInMilliseconds: Long? = null,
        sessionVolumeInMilliliters: Double? = null
) : EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
