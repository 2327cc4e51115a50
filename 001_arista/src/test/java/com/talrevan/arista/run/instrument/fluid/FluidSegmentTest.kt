/*
 * Tests how FluidSegment splits and merges along with its properties and trackers, how a
 * FluidNode's queue overflows, and how FluidPropagator pushes fluid along a path. Volumes are
 * compared with trailing zeros stripped, so BigDecimal scale does not break equality. fluidA is a
 * single mixture on channel A, and a segment built without fluids is unknown fluid.
 */
package com.talrevan.arista.run.instrument.fluid

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.configuration.Destination
import com.talrevan.arista.run.instrument.determination.destination.FluidDestination
import com.talrevan.arista.run.instrument.device.node.VesselDeviceNode
import com.talrevan.arista.run.instrument.device.node.VesselStateManager
import com.talrevan.arista.run.instrument.pumps.flow.FluidPropagator
import com.talrevan.arista.run.instrument.sensor.ph.PhReading
import com.talrevan.arista.run.instrument.sensor.reading.ExpectingFluidReading
import com.talrevan.arista.run.instrument.sensor.reading.FirstRealFluidReading
import com.talrevan.arista.run.instrument.sensor.reading.FluidReading
import com.talrevan.arista.run.instrument.sensor.reading.RealFluidReading
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.transport.message.arista.field.run.VesselVolumeField
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.math.BigDecimal
import java.util.Date

class FluidSegmentTest {

    private val changeHandler = FluidConnectionChangeHandler()
    private val fluidA = mapOf(Channel.A to FluidMixture(BigDecimal.ONE, 1L))

    private fun ml(value: String) = BigDecimal(value)
    private fun volumes(segments: List<FluidSegment>) = segments.map { it.volumeInMilliliters.stripTrailingZeros() }

    /** A real pH reading 4 mL after one of pH 6, where the pH was 8. */
    private fun phReading() = RealFluidReading(
        PhReading(Date(0), ml("6")), PhReading(Date(1000), ml("8")), ml("4")
    )

    @Test
    fun `split gives the front part with properties split at the remaining volume, tracked just before`() {
        val before = FluidSegment(ml("1"))
        val segment = FluidSegment(ml("4"), fluidA).apply {
            addProperty(phReading())
            addProperty(FluidDestination(7L))
        }
        val tracker = FluidSegmentTracker().apply { trackAll(listOf(before, segment)) }

        // split cuts 1 mL off the front of the 4 mL segment into a new segment and leaves 3 mL in
        // the original.
        val front = segment.split(ml("1"))

        assertEquals(listOf(ml("1"), ml("3")), volumes(listOf(front, segment)))
        assertEquals(fluidA, front.fluids)
        // The front's trailing edge lies 3 mL ahead of the reading, a quarter of the way from pH 6 to 8.
        val frontReading = front.getProperty<FluidReading<PhReading>>("PhReading")
        // compareTo is used because the interpolated BigDecimal may carry another scale than 6.5.
        assertEquals(0, ml("6.5").compareTo(frontReading.getReading().ph))
        assertEquals(FluidDestination(7L), front.getProperty<FluidDestination>("Destination"))
        // The front is tracked between before and the shortened segment, so tracked order stays
        // the order of the fluid.
        assertEquals(listOf(before, front, segment), tracker.tracked())
    }

    @Test
    fun `split drops properties that do not survive it`() {
        val segment = FluidSegment(ml("2"), fluidA).apply {
            addProperty(FirstRealFluidReading(PhReading(Date(0), ml("7"))))
        }

        // The segment carries only a FirstRealFluidReading, and the front gets no PhReading from
        // it.
        assertNull(segment.split(ml("1")).getProperty<FluidReading<PhReading>?>("PhReading"))
    }

    @Test
    fun `tryMerge absorbs the next segment when fluids and properties fit, and the absorbed one leaves its trackers`() {
        val segment = FluidSegment(ml("4"), fluidA).apply { addProperty(phReading()) }
        val front = segment.split(ml("1"))
        val tracker = FluidSegmentTracker().apply { trackAll(listOf(front, segment)) }

        // Merging puts all 4 mL back into the front object. The absorbed segment leaves the
        // tracker, and the split reading merges back into the original phReading.
        assertTrue(front.tryMerge(segment))

        assertEquals(listOf(ml("4")), volumes(tracker.tracked()))
        assertSame(front, tracker.tracked().single())
        assertEquals(phReading(), front.getProperty<FluidReading<PhReading>>("PhReading"))

        // Whoever waited for a property of the absorbed segment is told when the merged one loses it.
        val back = FluidSegment(ml("1"), fluidA).apply { addProperty(ExpectingFluidReading("PhReading")) }
        val removed = mutableListOf<FluidProperty>()
        back.listenForRemovedProperty(ExpectingFluidReading::class.java) { removed.add(it) }
        val waiting = FluidSegment(ml("1"), fluidA).apply { addProperty(ExpectingFluidReading("PhReading")) }
        assertTrue(waiting.tryMerge(back))
        waiting.removeProperties(ExpectingFluidReading::class.java) { true }
        assertEquals(listOf(ExpectingFluidReading("PhReading")), removed)
    }

    @Test
    fun `tryMerge refuses other fluids and properties that cannot merge`() {
        val toDestination = { id: Long -> FluidSegment(ml("1"), fluidA).apply { addProperty(FluidDestination(id)) } }

        // Known fluid does not merge with unknown fluid, and different destinations block a merge;
        // equal destinations allow it.
        assertFalse(toDestination(1L).tryMerge(FluidSegment(ml("1"))))
        assertFalse(toDestination(1L).tryMerge(toDestination(2L)))
        assertTrue(toDestination(1L).tryMerge(toDestination(1L)))
    }

    @Test
    fun `a node's queue pushes out what exceeds its volume, oldest first`() {
        // The node holds 2 mL and starts full of unknown fluid.
        val node = FluidNode(changeHandler, ml("2"))

        val overflow = node.addFluids(listOf(FluidSegment(ml("3"), fluidA)))

        // The 2 mL of unknown fluid the node starts with leaves first, then 1 mL of the new fluid.
        assertEquals(listOf(ml("2"), ml("1")), volumes(overflow))
        assertEquals(listOf(false, true), overflow.map { it.isKnownFluid })
        // The node is left full of the new fluid.
        val next = node.addFluids(listOf(FluidSegment(ml("2"))))
        assertEquals(listOf(ml("2")), volumes(next))
        assertTrue(next.single().isKnownFluid)
    }

    @Test
    fun `the propagator pushes fluid downstream only, each node's overflow into the next`() {
        // upstream has room for 5 mL, but as the propagator's upstream node it is never filled;
        // only tube and lastTube take fluid.
        val upstream = FluidNode(changeHandler, ml("5"))
        val start = FluidNode(changeHandler)
        val tube = FluidNode(changeHandler, ml("1")).apply { connection = listOf(start) }
        val lastTube = FluidNode(changeHandler, ml("2")).apply { connection = listOf(tube) }
        upstream.connection = listOf(start)

        // Trace: 4 mL enters tube (1 mL), which pushes out 1 mL of starting fluid and then 3 mL of
        // new. These enter lastTube (2 mL), which pushes out its 2 mL of starting fluid, then
        // tube's 1 mL, then 1 mL of new. The two unknown parts leave as one 3 mL segment.
        val overflow = FluidPropagator(start, setOf(upstream)).propagate(listOf(FluidSegment(ml("4"), fluidA)))

        // 3 mL of starting fluid from the two tubes leaves the last one, then 1 mL of the pumped fluid.
        assertEquals(listOf(ml("3"), ml("1")), volumes(overflow))
        assertEquals(listOf(false, true), overflow.map { it.isKnownFluid })
        // getPath lists the same nodes in order, and start is not in it.
        assertEquals(listOf(tube, lastTube), FluidPropagator(start, setOf(upstream)).getPath())
    }

    @Test
    fun `a vessel at the end of the path keeps all the fluid`() {
        val start = FluidNode(changeHandler)
        val tube = FluidNode(changeHandler, ml("1")).apply { connection = listOf(start) }
        // The vessel joins the path after tube and is never assigned, as only its connection
        // matters here.
        VesselDeviceNode(VesselStateManager(VesselVolumeField(9L), ComprehensiveStateManager()), Destination(9L, 10.0), changeHandler)
            .apply { connection = listOf(tube) }

        val overflow = FluidPropagator(start).propagate(listOf(FluidSegment(ml("3"), fluidA)))

        // Tube pushes out 1 mL of starting fluid and 2 mL of new fluid, and the vessel at the end
        // keeps all 3 mL.
        assertTrue(overflow.isEmpty())
    }
}
