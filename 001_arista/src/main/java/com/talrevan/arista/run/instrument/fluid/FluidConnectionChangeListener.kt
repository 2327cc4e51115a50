/*
 * Callback with no arguments, called from FluidConnectionChangeHandler.notifyOfChange.
 */
package com.talrevan.arista.run.instrument.fluid

interface FluidConnectionChangeListener {
    fun changed()
}
