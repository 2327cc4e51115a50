package com.talrevan.arista.run.instrument.driver

/**
 * Marker for anything that drives a physical (or simulated) device.
 */
interface DeviceDriver
