package com.talrevan.arista.run.instrument.fluid

import java.math.BigDecimal

open class FluidNode(
    private val changeHandler: FluidConnectionChangeHandler,
    open val volumeInMilliliters: BigDecimal = BigDecimal.ZERO,
) {
    open var nodes: List<FluidNode> = listOf()
        protected set

    /**
     * Built once from the constructor volume, so the queue capacity equals the node volume.
     */
    private val fluidQueue = FluidQueue(volumeInMilliliters)

    protected open fun getFluidQueue(): FluidQueue = fluidQueue


    /**
     * Updates the connection to one or more [FluidNode]s.
     */
    open fun setConnection(newNodes: List<FluidNode>) {
        setConnectionWithoutNotify(newNodes)
        changeHandler.notifyOfChange()
    }

    /**
     * Adds and tracks fluidSegments, returns fluid segments that overflowed.
     */
    open fun addFluids(fluidSegments: List<FluidSegment>): List<FluidSegment> {
        return getFluidQueue().addSegments(fluidSegments)
    }

    /**
     * Updates the connection to one or more [FluidNode]s.
     */
    private fun setConnectionWithoutNotify(newNodes: List<FluidNode>) {
        // Links are two-way: this node is removed from every old neighbour and prepended to every
        // new one.
        val oldNodes = nodes
        for (node in oldNodes) {
            node.nodes = node.nodes.filter { otherNode -> otherNode != this }
        }

        nodes = newNodes
        for (node in newNodes) {
            // Prepending keeps this node first in each neighbour's list; a node already listed
            // there is added again.
            node.nodes = listOf(this, *node.nodes.toTypedArray())
        }
    }

    override fun toString(): String {
        return "Base Fluid Node"
    }
}

/**
 * The nodes [FluidNode.setConnection] last connected this node to, assignable as a property.
 */
var FluidNode.connection: List<FluidNode>
    get() = nodes
    set(newNodes) = setConnection(newNodes)
