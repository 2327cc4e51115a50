/*
 * Tests how segments get destinations. SegmentDestinationRouter splits segments and gives them
 * FluidDestination properties from the default and labeled destination lists.
 * DestinationRoutingManager turns those properties into routing instructions for an outlet
 * selector. Results are compared as pairs of volume and destination id, so both the split and the
 * target show in one assertion.
 */
package com.talrevan.arista.run.instrument.determination.destination

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.configuration.Destination
import com.talrevan.arista.model.configuration.DestinationConfiguration
import com.talrevan.arista.model.configuration.LabeledDestinationConfiguration
import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.model.instruction.run.RouteToDestinationInstruction
import com.talrevan.arista.run.InstructionDelegator
import com.talrevan.arista.run.instrument.determination.label.FluidLabel
import com.talrevan.arista.run.instrument.fluid.FluidMixture
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import java.math.BigDecimal

class DestinationRoutingTest {

    /**
     * Builds a segment of the given volume holding one mixture on channel A, then adds each label
     * as a property; a segment built from a volume alone has no fluids.
     */
    private fun knownSegment(volume: String, vararg labels: FluidLabel) =
        FluidSegment(BigDecimal(volume), mapOf(Channel.A to FluidMixture(BigDecimal.ONE, 1L)))
            .also { segment -> labels.forEach { segment.addProperty(it) } }

    /** Each routed part as (volume, destination id). */
    private fun routes(segments: List<FluidSegment>) = segments.map {
        // Trailing zeros are stripped and the volume is written plain, so 2.000 compares as "2".
        // single() fails the test if a routed part carries no destination or more than one.
        it.volumeInMilliliters.stripTrailingZeros().toPlainString() to
            it.getProperties(FluidDestination::class.java).single().id
    }

    @Test
    fun `default destinations fill in order and a segment overflowing one is split`() {
        val router = SegmentDestinationRouter(
            DestinationConfiguration(listOf(Destination(1, 5.0), Destination(2, 5.0))),
            emptyList()
        )

        // Destination 1 holds 5.0. The first call puts 3 mL there, and the router keeps that
        // filled volume for the next call. So the 4 mL segment finds only 2 left in destination 1:
        // it is split into 2 mL for destination 1 and 2 mL for destination 2.
        assertEquals(listOf("3" to 1L), routes(router.routeSegments(listOf(knownSegment("3")))))
        assertEquals(
            listOf("2" to 1L, "2" to 2L),
            routes(router.routeSegments(listOf(knownSegment("4"))))
        )
    }

    @Test
    fun `labeled fluid goes to its labeled destinations, other and unknown fluid to the defaults`() {
        val router = SegmentDestinationRouter(
            DestinationConfiguration(listOf(Destination(1, 100.0))),
            listOf(LabeledDestinationConfiguration(setOf("peak"), listOf(Destination(10, 100.0))))
        )
        // This segment has a volume but no fluids, so its peak label does not send it to
        // destination 10; it goes to the default destination with the unlabeled-match segment.
        val unknownLabeled = FluidSegment(BigDecimal("1")).also { it.addProperty(FluidLabel("peak", 1)) }

        val routed = router.routeSegments(
            listOf(
                knownSegment("1", FluidLabel("peak", 1)),
                knownSegment("1", FluidLabel("other", 1)),
                unknownLabeled
            )
        )

        // Routed parts keep the input order: the peak segment goes to 10, and the other two go to
        // the default 1.
        assertEquals(listOf("1" to 10L, "1" to 1L, "1" to 1L), routes(routed))
    }

    @Test
    fun `separate occurrences of a label take separate destinations`() {
        val router = SegmentDestinationRouter(
            DestinationConfiguration(listOf(Destination(1, 100.0))),
            listOf(
                LabeledDestinationConfiguration(
                    setOf("peak"),
                    listOf(Destination(10, 100.0), Destination(11, 100.0)),
                    separateOccurrences = true
                )
            )
        )

        // The first two segments share occurrence 1 of peak and both go to destination 10.
        // Occurrence 2 takes the next labeled destination, 11, although 10 still has 98 mL of
        // room.
        val routed = router.routeSegments(
            listOf(
                knownSegment("1", FluidLabel("peak", 1)),
                knownSegment("1", FluidLabel("peak", 1)),
                knownSegment("1", FluidLabel("peak", 2))
            )
        )

        assertEquals(listOf("1" to 10L, "1" to 10L, "1" to 11L), routes(routed))
    }

    @Test
    fun `the routing manager turns its outlet selector only when the destination changes`() {
        val delegator = InstructionDelegator()
        val instructions = mutableListOf<Instruction>()
        delegator.onInstructions { instructions.addAll(it) }
        // Every instruction the manager emits through the delegator is collected in order.
        val manager = DestinationRoutingManager(outletSelectorDeviceId = 7, instructionDelegator = delegator)

        // Destinations 1, 1, 2 give only two instructions, as the repeated 1 needs no turn.
        manager.onFluids(listOf(1L, 1L, 2L).map { id -> knownSegment("1").also { it.addProperty(FluidDestination(id)) } })
        // The segment without a destination emits nothing. The next one, to 1, differs from the
        // last routed destination 2 of the previous call, so the selector turns back; the last
        // destination carries across onFluids calls.
        manager.onFluids(listOf(knownSegment("1"), knownSegment("1").also { it.addProperty(FluidDestination(1)) }))

        assertEquals(
            listOf(
                RouteToDestinationInstruction(7, 1),
                RouteToDestinationInstruction(7, 2),
                RouteToDestinationInstruction(7, 1)
            ),
            instructions
        )
    }
}
