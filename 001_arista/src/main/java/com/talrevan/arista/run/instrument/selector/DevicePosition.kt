package com.talrevan.arista.run.instrument.selector

/**
 * A position of one selector device.
 */
class DevicePosition(val deviceId: Long, val position: Long)
