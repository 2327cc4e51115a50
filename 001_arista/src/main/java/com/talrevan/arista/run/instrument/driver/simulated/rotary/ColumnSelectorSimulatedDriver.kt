/*
 * Simulated rotary valve accepting positions 1 through 9; other positions make setPosition throw.
 */
package com.talrevan.arista.run.instrument.driver.simulated.rotary

open class ColumnSelectorSimulatedDriver(commandDelay: Long = 1000) : RotaryValveSimulatedDriver(commandDelay) {

   override fun isPositionValid(position: Long) = position in 1..9

}
