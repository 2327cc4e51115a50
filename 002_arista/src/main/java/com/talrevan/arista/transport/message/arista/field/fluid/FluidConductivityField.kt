package com.talrevan.arista.transport.message.arista.field.fluid

/**
 * This field stores fluid's conductivity reading that's received while monitoring instruments.
 *
 * @see FluidField
 */
class FluidConductivityField : FluidField() {
    /**
     * Short field's name which will be used to prefix before stored item.
     */
    override fun field(): String = "Conductivity"
}
