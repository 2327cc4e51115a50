/*
 * Simulates a rotary valve move: setPosition asks the subclass's isPositionValid, throws on a
 * rejected position, and otherwise only blocks the calling thread for commandDelay milliseconds.
 */
package com.talrevan.arista.run.instrument.driver.simulated.rotary

import com.talrevan.arista.run.instrument.selector.RotaryValveDriver

abstract class RotaryValveSimulatedDriver(private val commandDelay: Long = 1000) : RotaryValveDriver {

   override fun setPosition(position: Long) {
      if (!isPositionValid(position)) {
         throw Exception("Invalid position for rotary valve.")
      } else {
         Thread.sleep(commandDelay)
      }
   }

   abstract fun isPositionValid(position: Long): Boolean

}
