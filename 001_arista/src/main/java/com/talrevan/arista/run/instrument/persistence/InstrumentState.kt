package com.talrevan.arista.run.instrument.persistence

/**
 * The valve positions and pump settings the instrument was last left in, kept between sessions.
 */
class InstrumentState {
    /**
     * Keyed by rotary device id.
     */
    val rotaryStates: MutableMap<Long, RotaryState> = mutableMapOf()
    /**
     * A single instance updated in place; it is never replaced.
     */
    val pumpsState = PumpsState()
}
