/*
 * Run-level controls for pausing, resuming and stopping an instrument.
 */
package com.talrevan.arista.run.instrument

interface Instrument {
    fun pause()
    fun resume()
    fun stop()
}
