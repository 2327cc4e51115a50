/*
 * Maps a rotary Device to the position field for its category (outlet selector, inlet selector,
 * sample injector or column selector), building that field from the device's id.
 */
package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.transport.message.arista.field.run.rotary.ColumnSelectorPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.InletSelectorPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.OutletSelectorPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.RotaryPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.SampleInjectorPositionField

open class RotaryFieldFactory {
    /**
     * Any other category throws a plain Exception, and device.id!! throws NullPointerException
     * when the device has no id; class and method are open, so a subclass can replace this
     * mapping.
     */
    open fun getField(device: Device): RotaryPositionField =
        when (device.category) {
            DeviceCategory.OUTLET_SELECTOR -> OutletSelectorPositionField(device.id!!)
            DeviceCategory.INLET_SELECTOR -> InletSelectorPositionField(device.id!!)
            DeviceCategory.SAMPLE_INJECTOR -> SampleInjectorPositionField(device.id!!)
            DeviceCategory.COLUMN_SELECTOR -> ColumnSelectorPositionField(device.id!!)
            else -> throw Exception("Unable to determine condition handler")
        }
}
