package com.talrevan.arista.run.instrument.device.config

/**
 * The kind of an instrument device, which decides its node type, manager and driver.
 */
enum class DeviceCategory {
    /**
     * A new value must also be handled in the simulated driver factory's exhaustive when.
     */
    PUMP,
    MIXER,
    INLET_SELECTOR,
    SAMPLE_INJECTOR,
    COLUMN_SELECTOR,
    BIO_DETECTOR,
    PH_SENSOR,
    OUTLET_SELECTOR,
}
