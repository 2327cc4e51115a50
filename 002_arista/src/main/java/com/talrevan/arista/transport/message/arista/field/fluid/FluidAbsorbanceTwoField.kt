package com.talrevan.arista.transport.message.arista.field.fluid

/**
 * This field stores fluid's 'Absorbance 2' reading that's received while monitoring instruments.
 *
 * @see FluidField
 * @see FluidAbsorbanceOneField
 */
class FluidAbsorbanceTwoField : FluidField() {
    /**
     * Short field's name which will be used to prefix before stored item.
     * e.g. Fluid Absorbance 1, where [FluidAbsorbanceOneField]'s field name is 'Absorbance 1'
     */
    override fun field(): String = "Absorbance 2"
}
