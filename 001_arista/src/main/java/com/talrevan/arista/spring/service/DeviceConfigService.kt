/*
 * Loads the device list from the classpath file /config/devices.json once, when the bean is built,
 * and wraps it with the configured base device address in a DeviceConfigs object.
 */
package com.talrevan.arista.spring.service

import com.fasterxml.jackson.core.type.TypeReference
import com.fasterxml.jackson.databind.ObjectMapper
import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.config.DeviceConfigs
import org.springframework.beans.factory.annotation.Value
import org.springframework.stereotype.Service

@Service
class DeviceConfigService(@Value("\${arista.base-device-address}") val baseDeviceAddress:String) {
    private val mapper = ObjectMapper()

    /**
     * Reads a classpath resource as text through the class of an anonymous object; a missing
     * resource makes the !! throw NullPointerException and fails bean creation.
     */
    private fun loadResource(path:String):String = object {}.javaClass.getResource(path)!!.readText()

    /**
     * The TypeReference keeps the List<Device> element type, so Jackson builds Device objects
     * rather than maps.
     */
    val deviceConfigs = DeviceConfigs(mapper.readValue(loadResource("/config/devices.json"),object:TypeReference<List<Device>>(){}),baseDeviceAddress)
}
