package com.talrevan.arista.run.instrument.pumps.flow

import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.fluid.FluidSegment

/**
 * Moves fluid entering at [startNode] through the nodes downstream of it. Downstream is away from
 * the node the fluid came from; at the start, away from [upstreamNodes].
 */
class FluidPropagator(
    private val startNode: FluidNode,
    private val upstreamNodes: Set<FluidNode> = emptySet()
) {
    /**
     * Pushes [segments] into the first node downstream of the start and each node's overflow into
     * the next. Returns what overflows the last node of the path, which is nothing when it is a
     * vessel, as vessels keep all. A branching or looping path throws.
     */
    fun propagate(segments: List<FluidSegment>): List<FluidSegment> {
        // The start counts as visited, so fluid routed back into it throws as a loop instead of
        // refilling it.
        val visitedNodes = mutableSetOf(startNode)
        var previousNode: FluidNode? = null
        var node = startNode
        var overflow = segments

        while (overflow.isNotEmpty()) {
            val nextNodes = getNextNodes(previousNode, node)
            if (nextNodes.size > 1) {
                throw Exception("Fluid path branches at $node.")
            }
            // With no downstream node the path ends, and whatever is still overflowing is returned
            // to the caller.
            val nextNode = nextNodes.firstOrNull() ?: break
            if (!visitedNodes.add(nextNode)) {
                throw Exception("Fluid path loops back to $nextNode.")
            }

            // Each node returns what it pushes out, oldest first, and that becomes the input of
            // the next node.
            overflow = nextNode.addFluids(overflow)
            previousNode = node
            node = nextNode
        }

        return overflow
    }

    /**
     * The nodes downstream of the start in the order fluid reaches them, up to the end of the
     * path, a branch or a loop.
     */
    fun getPath(): List<FluidNode> {
        val path = mutableListOf<FluidNode>()
        var previousNode: FluidNode? = null
        var node = startNode

        while (true) {
            val nextNode = getNextNodes(previousNode, node).singleOrNull()
            // Unlike propagate, a dead end, a branch or a loop ends the path quietly instead of
            // throwing.
            if (nextNode == null || nextNode == startNode || nextNode in path) {
                return path
            }
            path.add(nextNode)
            previousNode = node
            node = nextNode
        }
    }

    private fun getNextNodes(previousNode: FluidNode?, node: FluidNode): List<FluidNode> =
        node.nodes.distinct().filter {
            if (previousNode == null) it !in upstreamNodes else it != previousNode
        }
}
