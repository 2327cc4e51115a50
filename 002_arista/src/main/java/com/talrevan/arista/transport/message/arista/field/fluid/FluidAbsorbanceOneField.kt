package com.talrevan.arista.transport.message.arista.field.fluid

/**
 * This field stores fluid's 'Absorbance 1' reading that's received while monitoring instruments.
 *
 * @see FluidField
 * @see FluidAbsorbanceTwoField
 */
class FluidAbsorbanceOneField : FluidField() {
    /**
     * Short field's name which will be used to prefix before stored item.
     * e.g. Fluid Absorbance 2, where [FluidAbsorbanceTwoField]'s field name is 'Absorbance 2'
     */
    override fun field(): String = "Absorbance 1"
}
