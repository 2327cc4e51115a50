package com.talrevan.arista.transport.message.arista.field.fluid

import com.talrevan.arista.transport.message.arista.field.Field

/**
 * This abstract class describes fluid-specific fields which stores fluid's data that's read or
 * monitored while monitoring instruments.
 *
 * @see Field
 */
abstract class FluidField : Field() {
    /**
     * Short field's name which will be used to prefix its sub-class's name.
     * e.g. if it returns 'Ph', then the fluid's pH field will be 'Fluid Ph'
     */
    abstract fun field(): String

    /**
     * Final so every fluid field's name keeps the "Fluid " prefix; e.g. field() "Ph" gives the
     * name "Fluid Ph".
     */
    final override fun name() = "Fluid ${field()}"
}
