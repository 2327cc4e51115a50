/*
 * Simulated rotary valve accepting only positions 1 and 2; any other position makes setPosition
 * throw.
 */
package com.talrevan.arista.run.instrument.driver.simulated.rotary

open class DestinationSelectorSimulatedDriver(commandDelay: Long = 1000) : RotaryValveSimulatedDriver(commandDelay) {

   override fun isPositionValid(position: Long) = position in 1..2

}
