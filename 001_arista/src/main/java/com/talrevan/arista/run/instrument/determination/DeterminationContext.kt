/*
 * Callbacks for starting and stopping labeling under a given string label.
 */
package com.talrevan.arista.run.instrument.determination

interface DeterminationContext {
    fun startLabeling(label: String)
    fun stopLabeling(label: String)
}
