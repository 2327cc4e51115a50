package com.talrevan.arista.run.instrument.fluid

/**
 * A step of a node walk: [curNode], reached from [prevNode].
 */
class SearchNode(
    val prevNode: FluidNode,
    val curNode: FluidNode
)
