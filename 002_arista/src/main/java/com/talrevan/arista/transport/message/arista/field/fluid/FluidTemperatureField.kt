package com.talrevan.arista.transport.message.arista.field.fluid

/**
 * This field stores fluid's temperature reading that's received while monitoring instruments.
 *
 * @see FluidField
 */
class FluidTemperatureField : FluidField() {
    /**
     * Short field's name which will be used to prefix before stored item.
     */
    override fun field(): String = "Temperature"
}
