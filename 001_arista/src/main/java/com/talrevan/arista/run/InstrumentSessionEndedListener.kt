package com.talrevan.arista.run

/**
 * Notified when an InstrumentSession ends.
 */
interface InstrumentSessionEndedListener {
    /**
     * Called once per path that ends a session, before the end event is registered.
     */
    fun ended()
}
