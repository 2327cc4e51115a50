package com.talrevan.arista.run.instrument.device.node

import com.talrevan.arista.run.instrument.device.config.Connection
import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.event.DeviceFluidEventManager
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import java.math.BigDecimal

/**
 * Implementation of [DeviceNode] that represents a single [connection][Connection] of a
 * [device][Device].
 */
open class InternalDeviceNode(
    val connection: Connection,
    device: Device,
    deviceFluidEventManager: DeviceFluidEventManager,
    changeHandler: FluidConnectionChangeHandler
) : DeviceNode(device, deviceFluidEventManager, changeHandler, BigDecimal(connection.volumeMilliliters!!.toString())) {

    /**
     * Passes [inflowingFluids] to [DeviceFluidEventManager.fluidsAdded] for its [device] through
     * its [connection].
     *
     * @see DeviceFluidEventManager.fluidsAdded
     */
    override fun notifyingInflowingFluids(inflowingFluids: List<FluidSegment>) =
        deviceFluidEventManager.fluidsAdded(inflowingFluids, device.id!!, connection.number!!)

    /**
     * Passes [outflowingFluids] to [DeviceFluidEventManager.fluidsRemoved] for its [device] through
     * its [connection].
     *
     * @see DeviceFluidEventManager.fluidsRemoved
     */
    override fun notifyingOutflowingFluids(outflowingFluids: List<FluidSegment>) =
        deviceFluidEventManager.fluidsRemoved(outflowingFluids, device.id!!, connection.number!!)
}
