/*
 * Builds one TubeNode per configured tube and indexes it by the (device id, port number) pairs at
 * both of its ends. Pressure limits come from device ports and from both ends of every column, all
 * keyed the same way. Each node gets the limits found for its input and output ends. The init
 * block must fill pressureLimitLookup before nodes, and nodes before nodeLookup, because each step
 * reads the one before it.
 */
package com.talrevan.arista.run.setup.node

import com.talrevan.arista.model.configuration.InstrumentConfiguration
import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.node.TubeNode
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler

class TubeNodeCollection(
    devices: List<Device>,
    configuration: InstrumentConfiguration,
    changeHandler: FluidConnectionChangeHandler
) {
    val nodes: List<TubeNode>
    private val nodeLookup: Map<Pair<Long, Long>, TubeNode>
    /**
     * A key found in both sources keeps the column value: toMap keeps the last entry for a key,
     * and column entries are appended after device entries.
     */
    private val pressureLimitLookup: Map<Pair<Long, Long>, Double>

    /**
     * Returns null when no configured tube ends at that port.
     */
    fun getNode(deviceId: Long, portNumber: Long): TubeNode? {
        return nodeLookup[Pair(deviceId, portNumber)]
    }

    // create lookup of pressure limits by device port connection and column
    // tube connection
    init {
        val devicePressureLimits = devices.flatMap { d ->
            d.ports!!.map { p ->
                Pair(Pair(d.id!!, p.number!!), p.pressureLimitMegapascals!!)
            }
        }

        // Columns carry no port list, so each column adds ports 1 and 2, both with the column's
        // single limit.
        val columnPressureLimits = configuration.columns!!.flatMap { c ->
            listOf(
                Pair(Pair(c.id!!, 1L), c.pressureLimitMegapascals!!),
                Pair(Pair(c.id!!, 2L), c.pressureLimitMegapascals!!)
            )
        }

        pressureLimitLookup = (devicePressureLimits + columnPressureLimits)
            .toMap()

        // create a tube node for each configured tube
        nodes = configuration.tubes!!.map { t ->
            TubeNode(
                tube = t,
                inputPressureLimitMegapascals = pressureLimitLookup[Pair(
                    t.inputDeviceId!!,
                    t.inputPortNumber!!
                )],
                outputPressureLimitMegapascals = pressureLimitLookup[Pair(
                    t.outputDeviceId!!,
                    t.outputPortNumber!!
                )],
                changeHandler = changeHandler
            )
        }

        // construct a lookup of tube connections to their associated tube node
        nodeLookup = nodes.flatMap { n ->
            listOf(
                Pair(
                    Pair(
                        n.tube.inputDeviceId!!,
                        n.tube.inputPortNumber!!
                    ),
                    n
                ),
                Pair(
                    Pair(
                        n.tube.outputDeviceId!!,
                        n.tube.outputPortNumber!!
                    ),
                    n
                )
            )
        }.toMap()

        // Each tube adds two keys, and toMap collapses keys that repeat. For example, three tubes
        // where two both use device 5 port 1 give 5 entries instead of 6, so construction fails.
        if (nodes.size * 2 != nodeLookup.size) {
            throw Exception(
                "Expected ${nodes.size * 2} tube node lookup entries but found " +
                        "${nodeLookup.size}. Make sure no tubes have overlapping " +
                        "connections."
            )
        }
    }
}
