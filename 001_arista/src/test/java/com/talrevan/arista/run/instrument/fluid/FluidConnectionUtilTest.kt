/*
 * Tests helpers that walk FluidNode links. iterateNodes and iterateNodesWithProvider are checked
 * on a graph with a loop, and tryInsertNodeOnPath on a path that branches. Each node's connection
 * lists only nodes created earlier, yet nodes shows links both ways, as the assertions on p and q
 * show.
 */
package com.talrevan.arista.run.instrument.fluid

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class FluidConnectionUtilTest {

    private val changeHandler = FluidConnectionChangeHandler()
    private fun node() = FluidNode(changeHandler)

    @Test
    fun `walks over a graph with a loop visit each node once`() {
        // root - a, and the loop a - b - c - a.
        val (root, a, b, c) = List(4) { node() }
        a.connection = listOf(root)
        b.connection = listOf(a)
        c.connection = listOf(b, a)

        val visits = mutableListOf<FluidNode>()
        // The callback records each node and returns whether it was new. From root the walk
        // reaches a, c, b, each once, although a, b and c form a loop.
        iterateNodes(root) { node -> (node !in visits).also { visits += node } }
        assertEquals(listOf(a, c, b), visits)

        val expanded = mutableListOf<FluidNode>()
        root.iterateNodesWithProvider(setOf()) { node ->
            check(node !in expanded) { "$node expanded twice" }
            expanded += node
            emptyList()
        }
        // The provider adds no nodes, and the check fails if a node is expanded twice; the order
        // matches the plain walk.
        assertEquals(listOf(a, c, b), expanded)
    }

    @Test
    fun `a node inserted on a path that branches before the match goes next to the match`() {
        // wrong - start - x, x branching to p and q, and q - match.
        val (wrong, start, x, p) = List(4) { node() }
        val (q, match, inserted) = List(3) { node() }
        start.connection = listOf(wrong)
        x.connection = listOf(start)
        p.connection = listOf(x)
        q.connection = listOf(x)
        match.connection = listOf(q)

        // The search from start, away from wrong, passes the branch at x and finds match beyond q.
        // It puts the inserted node between q and match and leaves the p branch untouched.
        assertTrue(tryInsertNodeOnPath(start, wrong, inserted) { it === match })
        assertEquals(listOf(q, match), inserted.nodes)
        assertFalse(match in q.nodes)
        assertEquals(listOf(x), p.nodes)
    }
}
