/*
 * Routes fluid-added and fluid-removed notifications to listeners keyed first by device id and
 * then by an optional connection id. Registration creates the nested map and list entries on first
 * use, and firing looks up exactly that device and connection pair. A listener registered with a
 * null connection id therefore hears only calls that also pass null, not calls for each connection
 * of that device.
 */
package com.talrevan.arista.run.instrument.event

import com.talrevan.arista.run.instrument.fluid.FluidSegment

class DeviceFluidEventManager {

    /**
     * Device id to connection id (nullable) to listeners, in registration order.
     */
    private val fluidsAddedListeners: MutableMap<Long, MutableMap<Long?, MutableList<DeviceFluidEventListener>>> = mutableMapOf()
    private val fluidsRemovedListeners: MutableMap<Long, MutableMap<Long?, MutableList<DeviceFluidEventListener>>> = mutableMapOf()

    fun fluidsAdded(inflowingFluids: List<FluidSegment>, deviceId: Long, connectionId: Long? = null) {
        // A device or connection with no entry makes this a no-op, and a listener registered twice
        // is called twice.
        fluidsAddedListeners[deviceId]?.get(connectionId)?.forEach {
            it.onFluids(inflowingFluids)
        }
    }

    fun fluidsRemoved(outflowingFluids: List<FluidSegment>, deviceId: Long, connectionId: Long? = null) {
        fluidsRemovedListeners[deviceId]?.get(connectionId)?.forEach {
            it.onFluids(outflowingFluids)
        }
    }

    fun registerFluidsAddedListener(listener: DeviceFluidEventListener, deviceId: Long, connectionId: Long? = null) {
        fluidsAddedListeners.getOrPut(deviceId) {mutableMapOf()}.getOrPut(connectionId) {mutableListOf()}.add(listener)
    }

    fun registerFluidsRemovedListener(listener: DeviceFluidEventListener, deviceId: Long, connectionId: Long? = null) {
        fluidsRemovedListeners.getOrPut(deviceId) {mutableMapOf()}.getOrPut(connectionId) {mutableListOf()}.add(listener)
    }
}
