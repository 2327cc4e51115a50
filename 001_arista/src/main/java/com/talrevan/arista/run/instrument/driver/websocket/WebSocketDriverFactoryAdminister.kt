/*
 * Builds a DriverFactory that maps each device id to the websocket driver for its category,
 * reading devices and addresses from DeviceConfigs. A WebSocketDriverClient is made for each
 * distinct address and reused by every device at that address. Each client connects while it is
 * constructed. Every client created is also added to a shared list, which cleanupResources later
 * closes and empties, so cleanup must run after the factory is built.
 */
package com.talrevan.arista.run.instrument.driver.websocket

import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.device.config.DeviceConfigs
import com.talrevan.arista.run.instrument.driver.DeviceDriver
import com.talrevan.arista.run.instrument.driver.DriverFactory
import com.talrevan.arista.run.instrument.driver.DriverFactoryAdminister
import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient
import com.talrevan.arista.run.instrument.driver.websocket.pumps.PumpsWebSocketDriver
import com.talrevan.arista.run.instrument.driver.websocket.rotary.ColumnSelectorWebSocketDriver
import com.talrevan.arista.run.instrument.driver.websocket.rotary.DestinationDiverterValveWebSocketDriver
import com.talrevan.arista.run.instrument.driver.websocket.rotary.DestinationSelectorWebSocketDriver
import com.talrevan.arista.run.instrument.driver.websocket.rotary.SampleInjectorWebSocketDriver
import com.talrevan.arista.run.instrument.driver.websocket.rotary.SourceSelectorWebSocketDriver
import com.talrevan.arista.run.instrument.driver.websocket.sensor.BioDetectorWebSocketDriver
import com.talrevan.arista.run.instrument.driver.websocket.sensor.PhSensorWebSocketDriver
import com.talrevan.arista.run.message.EventManager
import org.apache.logging.log4j.LogManager
import org.apache.logging.log4j.Logger

/**
 * Connects to the device firmware: one [WebSocketDriverClient] per device address, shared by the
 * devices behind it (the two pumps), and the websocket driver of each device's category.
 */
class WebSocketDriverFactoryAdminister : DriverFactoryAdminister {

    private val logger: Logger = LogManager.getLogger(this::class.java)
    /**
     * Grows with each getDriverFactory call and is emptied only by cleanupResources.
     */
    private val clients = mutableListOf<WebSocketDriverClient>()

    /**
     * Connects every address at once, so an unreachable device fails the session start; a mixer
     * is passive and gets no driver.
     */
    override fun getDriverFactory(deviceConfigs: DeviceConfigs, eventManager: EventManager): DriverFactory {
        // Local to one call, so sharing happens only within a call; calling again opens new
        // connections.
        val addressClients = mutableMapOf<String, WebSocketDriverClient>()
        // getOrPut creates a client for the first device at an address and returns that same
        // client afterwards. Example: two pumps at one address give one client and one entry in
        // clients.
        fun client(device: Device) = addressClients.getOrPut(deviceConfigs.getAddress(device)) {
            WebSocketDriverClient(deviceConfigs.getAddress(device), eventManager).also { clients.add(it) }
        }

        // mapNotNull drops the null drivers of mixers; toMap keeps the last driver when two
        // devices share an id.
        return DriverFactory(deviceConfigs.allDevices.mapNotNull { device ->
            val driver: DeviceDriver? = when (device.category!!) {
                DeviceCategory.PUMP -> PumpsWebSocketDriver(client(device))
                DeviceCategory.MIXER -> null
                DeviceCategory.INLET_SELECTOR -> SourceSelectorWebSocketDriver(client(device))
                DeviceCategory.SAMPLE_INJECTOR -> SampleInjectorWebSocketDriver(client(device))
                DeviceCategory.COLUMN_SELECTOR -> ColumnSelectorWebSocketDriver(client(device))
                DeviceCategory.BIO_DETECTOR -> BioDetectorWebSocketDriver(client(device))
                DeviceCategory.PH_SENSOR -> PhSensorWebSocketDriver(client(device))
                // The driver string decides between the two outlet drivers. If it throws, clients
                // created earlier stay in clients, so cleanupResources still closes them.
                DeviceCategory.OUTLET_SELECTOR -> when (device.driver) {
                    "DIVERTER_VALVE" -> DestinationDiverterValveWebSocketDriver(client(device))
                    "SOLENOID_VALVE" -> DestinationSelectorWebSocketDriver(client(device))
                    else -> throw Exception("Unknown outlet selector driver ${device.driver} of device ${device.id}.")
                }
            }
            // A device with a driver but a null id throws here.
            driver?.let { device.id!! to it }
        }.toMap())
    }

    /**
     * Closes every device connection opened for the session.
     */
    override fun cleanupResources() {
        clients.forEach {
            // A failing close is logged, and the loop goes on to the next client.
            try {
                it.close()
            } catch (e: Exception) {
                // Logged only, so one failing close does not keep the others open.
                logger.error("Failed to close a device connection", e)
            }
        }
        // Cleared so that a second cleanup does not close the same clients again.
        clients.clear()
    }
}
