/*
 * Creates a node for every column, source and destination in the configuration, in that order, and
 * connects each one to the tube nodes at its ports. Columns become plain temporary-device nodes
 * linked at ports 1 and 2. Sources and destinations become vessel nodes linked at port 1, and
 * their volume state is tracked through the shared state manager.
 */
package com.talrevan.arista.run.setup.node

import com.talrevan.arista.model.configuration.Column
import com.talrevan.arista.model.configuration.Destination
import com.talrevan.arista.model.configuration.InstrumentConfiguration
import com.talrevan.arista.model.configuration.Source
import com.talrevan.arista.run.instrument.device.node.SourceDeviceNode
import com.talrevan.arista.run.instrument.device.node.TempDeviceNode
import com.talrevan.arista.run.instrument.device.node.VesselDeviceNode
import com.talrevan.arista.run.instrument.device.node.VesselStateManager
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.connection
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.transport.message.arista.field.run.VesselVolumeField

class TempDeviceNodeCollection(configuration: InstrumentConfiguration, tubeNodes: TubeNodeCollection, changeHandler: FluidConnectionChangeHandler, stateManager: ComprehensiveStateManager) {
    private val tempDeviceNodes = listOf(configuration.columns!!, configuration.sources!!, configuration.destinations!!).flatten().map {
        // The match is on the exact runtime class, so a subclass of Column, Source or Destination
        // reaches the else branch and throws.
        when (it::class) {
            // Missing tubes are dropped, so a column may end up with one connection or none.
            Column::class ->  TempDeviceNode(it, changeHandler).apply {
                connection = listOfNotNull(
                    tubeNodes.getNode(it.id!!, 1),
                    tubeNodes.getNode(it.id!!, 2))
            }
            Destination::class -> VesselDeviceNode(VesselStateManager(VesselVolumeField(it.id!!), stateManager), it, changeHandler).apply {
                connection = listOfNotNull(tubeNodes.getNode(it.id!!, 1))
            }
            // The explicit cast is needed because a when on it::class does not smart-cast it.
            Source::class -> SourceDeviceNode(VesselStateManager(VesselVolumeField(it.id!!), stateManager), it as Source, changeHandler).apply {
                connection = listOfNotNull(tubeNodes.getNode(it.id!!, 1))
            }
            else -> throw Exception("Unknown Temporary Device " + it.id!!)
        }
    }

    val nodes: List<TempDeviceNode>
        get() {
            return tempDeviceNodes
        }
}
