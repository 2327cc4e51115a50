/*
 * Holds one named string parameter of a firmware command.
 */
package com.talrevan.arista.run.instrument.driver.websocket.client.command

data class DriverCommandParameter(
    val name: String,
    val value: String
)
