/*
 * Binds the generic sensor state manager to bio readings and the bio detector's running field, so
 * that start and stop set that field.
 */
package com.talrevan.arista.run.instrument.sensor.bio

import com.talrevan.arista.run.instrument.sensor.SensorStateManager
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.transport.message.arista.field.run.sensor.BioDetectorRunningField

class BioDetectorStateManager(
    comprehensiveStateManager: ComprehensiveStateManager
) : SensorStateManager<BioReading>(
    BioDetectorRunningField(),
    comprehensiveStateManager
)
