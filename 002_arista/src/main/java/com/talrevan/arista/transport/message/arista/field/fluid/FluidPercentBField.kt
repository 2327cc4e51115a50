package com.talrevan.arista.transport.message.arista.field.fluid

/**
 * This field stores fluid's percent B that's received while monitoring instruments.
 *
 * @see FluidField
 */
class FluidPercentBField : FluidField() {
    /**
     * Short field's name which will be used to prefix before stored item.
     */
    override fun field(): String = "Percent B"
}
