package com.talrevan.arista.run.instrument.device.node

import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.run.state.RestrictedStateManager
import com.talrevan.arista.transport.message.arista.field.run.VesselVolumeField
import java.math.BigDecimal

/** An implementation of [RestrictedStateManager] for managing the state of a [VesselDeviceNode]. */
public open class VesselStateManager(
    public val field: VesselVolumeField,
    comprehensiveStateManager: ComprehensiveStateManager
) : RestrictedStateManager(comprehensiveStateManager) {

    /** Updates the vessel volume state [field] with [volume] in milliliters. */
    public open fun setVolume(volume: BigDecimal) = comprehensiveStateManager.updateState(field, volume)
}
