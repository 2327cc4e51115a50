/*
 * Keeps change listeners and calls changed() on each in registration order whenever notifyOfChange
 * runs, once per registration.
 */
package com.talrevan.arista.run.instrument.fluid

class FluidConnectionChangeHandler {

    private val listeners = mutableListOf<FluidConnectionChangeListener>()

    fun notifyOfChange() {
        listeners.forEach {
            it.changed()
        }
    }

    fun registerChangeListener(listener: FluidConnectionChangeListener) {
        listeners.add(listener)
    }
}
