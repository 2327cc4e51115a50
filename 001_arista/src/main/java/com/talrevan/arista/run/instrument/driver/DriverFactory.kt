package com.talrevan.arista.run.instrument.driver

/**
 * Hands out the driver of each configured device, keyed by device id.
 */
class DriverFactory(private val drivers: Map<Long, DeviceDriver>) {

    /**
     * Throws for a device that has no driver (e.g. a passive mixer).
     */
    fun getDriver(deviceId: Long): DeviceDriver =
        drivers[deviceId] ?: throw Exception("No driver for device $deviceId.")
}
