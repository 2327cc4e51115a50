/*
 * Makes a temporary device a fluid node whose capacity is the device's volume, converted to
 * BigDecimal through its string form; a null volume throws when the node is built.
 */
package com.talrevan.arista.run.instrument.device.node

import com.talrevan.arista.model.configuration.TemporaryDevice
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidNode
import java.math.BigDecimal

/**
 * Implementation of [FluidNode] that represents a [temporary instrument device][TemporaryDevice].
 */
open class TempDeviceNode(
    val device: TemporaryDevice,
    changeHandler: FluidConnectionChangeHandler
) : FluidNode(changeHandler, BigDecimal(device.volumeMilliliters!!.toString())) {

    /**
     * Uses the device's runtime class name, so a subclass device shows its own name; a null id
     * throws here.
     */
    override fun toString(): String = "${device::class.java.simpleName} Node ${device.id!!}"
}
