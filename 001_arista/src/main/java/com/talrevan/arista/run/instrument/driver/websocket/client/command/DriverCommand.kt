package com.talrevan.arista.run.instrument.driver.websocket.client.command

/**
 * A firmware command, sent as `{"command": "NAME", "parameters": {"name": "value"}}`.
 */
data class DriverCommand(
    val command: String,
    val parameters: List<DriverCommandParameter> = emptyList()
)

/**
 * The parameters keep the order given. A repeated name sends only its last value.
 */
fun driverCommand(name: String, vararg parameters: DriverCommandParameter) = DriverCommand(name, parameters.toList())
