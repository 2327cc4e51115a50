/*
 * Builds, once and on first request, an in-memory InstrumentState holding a start position for
 * each configured rotary device, and hands that one instance to callers. The lazy block reads four
 * device categories from DeviceConfigService and wraps each device id in the matching position
 * field type. It then passes each field to setInitialRotaryState, which records the device's first
 * listed state position as its port.
 */
package com.talrevan.arista.spring.service

import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.persistence.InstrumentState
import com.talrevan.arista.run.instrument.persistence.RotaryState
import com.talrevan.arista.transport.message.arista.field.run.rotary.ColumnSelectorPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.InletSelectorPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.OutletSelectorPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.RotaryPositionField
import com.talrevan.arista.transport.message.arista.field.run.rotary.SampleInjectorPositionField
import org.springframework.stereotype.Service

@Service
class SavedInstrumentStateService(
    private val deviceConfigService: DeviceConfigService
) {

    /**
     * Renames the JVM getter made for this delegated private property so it doesn't clash with the
     * getSavedInstrumentState() method below.
     */
    @get:JvmName("lazySavedInstrumentState")
    private val savedInstrumentState by lazy<InstrumentState> {
        InstrumentState().also { instrumentState ->
            deviceConfigService.deviceConfigs.let { deviceConfigs ->

                deviceConfigs
                    .getDevices(DeviceCategory.INLET_SELECTOR)
                    .forEach { device ->
                        setInitialRotaryState(
                            instrumentState = instrumentState,
                            field = InletSelectorPositionField(device.id!!),
                            device = device
                        )
                    }

                // Categories are handled in a fixed order, and entries are keyed by device id
                // alone, so an id repeated in a later category overwrites the earlier entry.
                deviceConfigs
                    .getDevices(DeviceCategory.SAMPLE_INJECTOR)
                    .forEach { device ->
                        setInitialRotaryState(
                            instrumentState = instrumentState,
                            field = SampleInjectorPositionField(device.id!!),
                            device = device
                        )
                    }

                deviceConfigs
                    .getDevices(DeviceCategory.COLUMN_SELECTOR)
                    .forEach { device ->
                        setInitialRotaryState(
                            instrumentState = instrumentState,
                            field = ColumnSelectorPositionField(device.id!!),
                            device = device
                        )
                    }

                deviceConfigs
                    .getDevices(DeviceCategory.OUTLET_SELECTOR)
                    .forEach { device ->
                        setInitialRotaryState(
                            instrumentState = instrumentState,
                            field = OutletSelectorPositionField(device.id!!),
                            device = device
                        )
                    }
            }
        }
    }

    /**
     * Returns the same instance on every call, so changes made through one caller are seen by all
     * others.
     */
    fun getSavedInstrumentState() = savedInstrumentState

    private fun setInitialRotaryState(
        instrumentState: InstrumentState,
        field: RotaryPositionField,
        device: Device
    ) {
        // Throws if the device has no id, has a null or empty states list, or has a first state
        // with no position. The first entry in states is taken as the start port.
        instrumentState.rotaryStates[device.id!!] = RotaryState(
            rotaryPositionField = field,
            port = device.states!!.first().position!!
        )
    }
}
