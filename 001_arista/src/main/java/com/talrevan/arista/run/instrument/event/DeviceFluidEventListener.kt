/*
 * Callback that receives the fluid segments carried by one notification.
 */
package com.talrevan.arista.run.instrument.event

import com.talrevan.arista.run.instrument.fluid.FluidSegment

interface DeviceFluidEventListener {
    fun onFluids(fluidSegments: List<FluidSegment>)
}
