/*
 * Breadth-first walks over the FluidNode graph through each node's nodes list, plus helpers that
 * find or splice nodes. Both walks queue SearchNode pairs holding a node and the node it was
 * reached from, never step straight back to that node, and expand each node once. iterateNodes
 * lets its callback stop the walk past a node, and the helpers use that to halt at the first
 * match, which they store in a captured variable.
 */
package com.talrevan.arista.run.instrument.fluid

// Index-based so that the action may append to the list while it is being walked.
private fun <T> iterate(list: MutableList<T>, action: (T) -> Unit) {
    var i = 0
    while (i < list.size) {
        action.invoke(list[i++])
    }
}

/**
 * Unlike iterateNodes, the root's wrong-direction neighbours are still queued but never expanded.
 * Each expanded node queues what provider returns for it before its own neighbours, and provider
 * results are not filtered against the previous node.
 */
fun FluidNode.iterateNodesWithProvider(wrongDirectionNodes: Set<FluidNode>, provider: (FluidNode) -> Collection<FluidNode>) {
    val rootNode = this
    val searchNodes = mutableListOf<SearchNode>()
    searchNodes.addAll(rootNode.nodes.map {
        SearchNode(rootNode, it)
    })
    val visitedNodes = mutableSetOf(rootNode)

    iterate(searchNodes) { searchNode ->
        // Each node is expanded once, so a cycle in the graph does not keep the walk going.
        if (searchNode.curNode !in wrongDirectionNodes && visitedNodes.add(searchNode.curNode)) {
            val nextNodes = provider.invoke(searchNode.curNode).toMutableList()
            nextNodes.addAll(searchNode.curNode.nodes.filter { it != searchNode.prevNode })
            searchNodes.addAll(nextNodes.map {
                SearchNode(searchNode.curNode, it)
            })
        }
    }
}

fun iterateNodes(rootNode: FluidNode, wrongDirectionNode: FluidNode, continueAfterVisit: (FluidNode) -> Boolean) {
    iterateNodes(rootNode, setOf(wrongDirectionNode), continueAfterVisit)
}

/**
 * Wrong-direction nodes are removed only from the root's own neighbours, so a loop can still reach
 * them later. Returning false stops the walk past that node, but other queued branches go on.
 */
fun iterateNodes(rootNode: FluidNode, wrongDirectionNodes: Set<FluidNode> = setOf(), continueAfterVisit: (FluidNode) -> Boolean) {
    val searchNodes = mutableListOf<SearchNode>()
    searchNodes.addAll(rootNode.nodes.filter { it !in wrongDirectionNodes }
            .map {
        SearchNode(rootNode, it)
    })
    val visitedNodes = mutableSetOf(rootNode)

    iterate(searchNodes) { searchNode ->
        // Each node is visited once, so a cycle in the graph does not keep the walk going.
        if (visitedNodes.add(searchNode.curNode) && continueAfterVisit.invoke(searchNode.curNode)) {
            searchNodes.addAll(searchNode.curNode.nodes.filter { it != searchNode.prevNode }
                    .map {
                SearchNode(searchNode.curNode, it)
            })
        }
    }
}

/**
 * Returns the first match in breadth-first order, following only nodes with exactly two
 * neighbours; a branch or dead end is tested but not passed. Example: for root–A–B–C where C
 * matches and A and B each have two neighbours, C is returned.
 */
fun FluidNode.traceBranchlessPathTo(condition: (FluidNode) -> Boolean): FluidNode? {
    var branchlessPathToNode: FluidNode? = null
    iterateNodes(this) { curNode ->
        if (branchlessPathToNode == null) {
            if (condition(curNode)) {
                branchlessPathToNode = curNode
                false
            } else {
                curNode.nodes.size == 2
            }
        } else {
            false
        }
    }
    return branchlessPathToNode
}

/**
 * The first node in visit order that matches is returned but not expanded past; null if none
 * matches.
 */
fun findFirstNode(startNode: FluidNode, wrongDirectionNode: FluidNode, condition: (FluidNode) -> Boolean): FluidNode? {
    var foundNode: FluidNode? = null
    iterateNodes(startNode, wrongDirectionNode) { node ->
        if (foundNode == null) {
            val matchesCondition = condition(node)
            if (matchesCondition) {
                foundNode = node
            }
            !matchesCondition
        } else {
            false
        }
    }
    return foundNode
}

/**
 * Throws unless wrongDirectionNode is adjacent to startNode; returns false and changes nothing
 * when no node matches.
 */
fun tryInsertNodeOnPath(startNode: FluidNode, wrongDirectionNode: FluidNode, newNode: FluidNode, beforeCondition: (FluidNode) -> Boolean): Boolean {
    if (!startNode.nodes.contains(wrongDirectionNode)) {
        throw Exception("Wrong direction node must be connected to the start node.")
    }

    // Holds startNode and each non-matching node in visit order, so the match's predecessor can be
    // found among them.
    val visitedNodes = mutableListOf(startNode)

    val foundNode = findFirstNode(startNode, wrongDirectionNode) { node ->
        val matchesCondition = beforeCondition(node)
        if (!matchesCondition) {
            visitedNodes.add(node)
        }
        matchesCondition
    }

    // Place the new node between the node matching the condition and the node it was reached
    // from, the first visited of its neighbours.
    return if (foundNode != null) {
        val lastNode = visitedNodes.first { it in foundNode.nodes }
        // Example: for S–A–B with B matching, visitedNodes is [S, A], A is found as B's neighbour,
        // A's connection loses B, and newNode is linked to A and B.
        lastNode.connection = lastNode.nodes.filter { it != foundNode }
        newNode.connection = listOf(lastNode, foundNode)
        true
    } else {
        false
    }
}
