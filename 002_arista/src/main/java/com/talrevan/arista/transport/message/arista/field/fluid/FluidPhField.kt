package com.talrevan.arista.transport.message.arista.field.fluid

/**
 * This field stores fluid's pH which is read or monitored while monitoring instruments.
 *
 * @see FluidField
 */
class FluidPhField : FluidField() {
    /**
     * Short field's name which will be used to prefix before stored item.
     */
    override fun field(): String = "Ph"
}
