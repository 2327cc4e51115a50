/*
 * Single-method driver contract that moves a rotary valve to a numbered position.
 */
package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.run.instrument.driver.DeviceDriver

fun interface RotaryValveDriver: DeviceDriver {

    fun setPosition(position: Long)

}
