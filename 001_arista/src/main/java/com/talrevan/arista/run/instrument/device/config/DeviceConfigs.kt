package com.talrevan.arista.run.instrument.device.config

import com.fasterxml.jackson.databind.MapperFeature
import com.fasterxml.jackson.databind.json.JsonMapper
import java.security.MessageDigest

/**
 * The configured devices and the base address their firmware websockets live under.
 */
class DeviceConfigs(
    devices: List<Device>,
    private val baseDeviceAddress: String
) {
    /**
     * The hash below covers this exact list. Property order makes no difference, but reordering
     * devices or changing any field changes it.
     */
    val allDevices: List<Device> = devices

    /**
     * Hex SHA-256 of the device list written as JSON with sorted keys, so Junction can tell which
     * instrument layout it talks to.
     */
    val shaHash: String = MessageDigest.getInstance("SHA-256")
        .digest(
            JsonMapper.builder()
                .configure(MapperFeature.SORT_PROPERTIES_ALPHABETICALLY, true)
                .build()
                .writeValueAsBytes(devices)
        )
        .joinToString("") { "%02x".format(it) }

    /**
     * Keeps the configured order; empty when no device has the category.
     */
    fun getDevices(category: DeviceCategory): List<Device> = allDevices.filter { it.category == category }

    /**
     * The full websocket address of a device: the base address followed by its path.
     */
    fun getAddress(device: Device): String =
        baseDeviceAddress + (device.address ?: throw Exception("Device ${device.id} has no address."))
}
