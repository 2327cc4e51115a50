/*
 * Simulated rotary valve accepting positions 1 through 4; other positions make setPosition throw.
 */
package com.talrevan.arista.run.instrument.driver.simulated.rotary

open class SampleInjectorSimulatedDriver(commandDelay: Long = 1000) : RotaryValveSimulatedDriver(commandDelay) {

   override fun isPositionValid(position: Long) = position in 1..4

}
