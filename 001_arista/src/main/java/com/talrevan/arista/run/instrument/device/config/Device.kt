package com.talrevan.arista.run.instrument.device.config

/**
 * One physical device of the instrument, as listed in `config/devices.json`.
 *
 * [address] is the path of its firmware websocket below the base device address (devices driven
 * together share one); [driver] names the driver variant where a category has several (outlet
 * selectors: `DIVERTER_VALVE` or `SOLENOID_VALVE`).
 */
class Device(
    val id: Long? = null,
    val name: String? = null,
    val category: DeviceCategory? = null,
    val address: String? = null,
    val driver: String? = null,
    val ports: List<Port>? = null,
    val connections: List<Connection>? = null,
    val states: List<State>? = null,
)
