package com.talrevan.arista.run.instrument.device.node

import com.talrevan.arista.model.configuration.Tube
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidNode
import java.math.BigDecimal

/**
 * Implementation [FluidNode] that represents a [Tube] device.
 */
open class TubeNode(
    @Suppress("unused") open val tube: Tube,
    @Suppress("unused") open val inputPressureLimitMegapascals: Double?,
    @Suppress("unused") open val outputPressureLimitMegapascals: Double?,
    changeHandler: FluidConnectionChangeHandler
) : FluidNode(changeHandler, BigDecimal(tube.volumeMilliliters!!.toString()))
