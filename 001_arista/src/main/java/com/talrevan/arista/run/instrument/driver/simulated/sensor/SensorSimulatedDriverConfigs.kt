/*
 * Delay and interval settings; commandDelay goes to Thread.sleep, so it is in milliseconds.
 */
package com.talrevan.arista.run.instrument.driver.simulated.sensor

class SensorSimulatedDriverConfigs(
   val commandDelay: Long = 1000,
   val readingInterval: Long = 5000
)
