package com.talrevan.arista.run.instrument.device.node

import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.event.DeviceFluidEventManager
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import java.math.BigDecimal

/**
 * An implementation [FluidNode] that represents an [instrument device][device] and generates
 * [fluid flow events][DeviceFluidEventManager] as fluids are added and removed.
 */
open class DeviceNode(
    open val device: Device,
    protected val deviceFluidEventManager: DeviceFluidEventManager,
    changeHandler: FluidConnectionChangeHandler,
    volumeMilliliters: BigDecimal = BigDecimal(device.connections!!.first().volumeMilliliters!!.toString())
) : FluidNode(changeHandler, volumeMilliliters) {

    /**
     * Throws if the device id is null, so printing a node with an unassigned device fails rather
     * than showing "null".
     */
    override fun toString(): String = "${device.category} Node ${device.id!!}"

    /**
     * Adds [fluidSegments] to [fluidQueue] of [FluidNode], returning any volume in excess of
     * [volumeInMilliliters].
     *
     * Sends a corresponding [entry event][notifyingInflowingFluids] and then
     * [exit event][notifyingOutflowingFluids] for its [device].
     */
    override fun addFluids(fluidSegments: List<FluidSegment>): List<FluidSegment> {
        // The entry event is sent before the fluids reach the queue, so listeners always see the
        // inflow before the matching outflow it pushes out.
        notifyingInflowingFluids(fluidSegments)
        // The returned list is the excess past the node's volume; it is reported as outflow and
        // also handed back to the caller unchanged.
        return super.addFluids(fluidSegments).also {
            notifyingOutflowingFluids(it)
        }
    }

    /**
     * Passes [inflowingFluids] to [DeviceFluidEventManager.fluidsAdded] for its [device].
     *
     * Subclasses should override this method to modify the "destination" of the [inflowingFluids].
     *
     * @see DeviceFluidEventManager.fluidsAdded
     */
    protected open fun notifyingInflowingFluids(inflowingFluids: List<FluidSegment>) =
        deviceFluidEventManager.fluidsAdded(inflowingFluids, device.id!!)

    /**
     * Passes [outflowingFluids] to [DeviceFluidEventManager.fluidsRemoved] for its [device].
     *
     * Subclasses should override this method to modify the "source" of the [outflowingFluids]
     *
     * @see DeviceFluidEventManager.fluidsRemoved
     */
    protected open fun notifyingOutflowingFluids(outflowingFluids: List<FluidSegment>)
        = deviceFluidEventManager.fluidsRemoved(outflowingFluids, device.id!!)
}
