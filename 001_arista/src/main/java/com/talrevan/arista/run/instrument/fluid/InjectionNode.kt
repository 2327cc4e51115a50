package com.talrevan.arista.run.instrument.fluid

/**
 * The zero-volume node of a sample injector's injection port, where injected fluid enters.
 */
class InjectionNode(
    changeHandler: FluidConnectionChangeHandler
) : FluidNode(changeHandler) {

    /**
     * This is the text shown wherever the node is put into a message.
     */
    override fun toString(): String = "Injection Node"
}
