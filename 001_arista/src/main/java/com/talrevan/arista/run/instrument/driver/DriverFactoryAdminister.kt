package com.talrevan.arista.run.instrument.driver

import com.talrevan.arista.run.instrument.device.config.DeviceConfigs
import com.talrevan.arista.run.message.EventManager

/**
 * Builds the drivers of one session and releases what they hold once the session ends.
 */
interface DriverFactoryAdminister {

    /**
     * Driver failures that end the session are passed to [eventManager].
     */
    fun getDriverFactory(deviceConfigs: DeviceConfigs, eventManager: EventManager): DriverFactory

    /**
     * Called after the session ends, for whatever the drivers of the latest factory hold.
     */
    fun cleanupResources()
}
