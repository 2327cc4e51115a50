/*
 * Rotary position field for the sample injector, so deviceId 1 gives "Sample Injector 1 Position".
 */
package com.talrevan.arista.transport.message.arista.field.run.rotary

class SampleInjectorPositionField(deviceId: Long? = null) : RotaryPositionField(deviceId) {

    override fun rotary(): String {
        return "Sample Injector"
    }
}
