/*
 * Builds a six-port column selector with five states and two columns plumbed in opposite
 * directions. It then checks how ColumnSelectorManager sorts the states into forward and reverse,
 * and how ColumnSection picks a state from the chosen columns. The device, the instrument
 * configuration and the tube nodes are built in field initializers. The init block then makes the
 * manager through RotaryManagerCreator, from the selector's state connections. tubeAfterInlet
 * walks the fluid graph from the inlet tube, so the assertions check the plumbing the valve
 * actually produces.
 */
package com.talrevan.arista.run.instrument.selector

import com.talrevan.arista.model.configuration.Column
import com.talrevan.arista.model.configuration.InstrumentConfiguration
import com.talrevan.arista.model.configuration.Tube
import com.talrevan.arista.model.instruction.run.ColumnSelection
import com.talrevan.arista.run.instrument.device.config.Connection
import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.device.config.FlowDirection
import com.talrevan.arista.run.instrument.device.config.Port
import com.talrevan.arista.run.instrument.device.config.State
import com.talrevan.arista.run.instrument.device.config.StateConnectionPorts
import com.talrevan.arista.run.instrument.device.node.InternalDeviceNode
import com.talrevan.arista.run.instrument.driver.simulated.rotary.ColumnSelectorSimulatedDriver
import com.talrevan.arista.run.instrument.event.DeviceFluidEventManager
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.persistence.RotaryState
import com.talrevan.arista.run.setup.node.MultiStateDeviceNodeCollection
import com.talrevan.arista.run.setup.node.TempDeviceNodeCollection
import com.talrevan.arista.run.setup.node.TubeNodeCollection
import com.talrevan.arista.run.state.ComprehensiveStateManager
import com.talrevan.arista.transport.message.arista.field.run.rotary.ColumnSelectorPositionField
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test

/**
 * Selector 7: inlet port 1, outlet port 2. Column 100 is plumbed 3 -> its port 1, its port 2 -> 4;
 * column 101 the other way round: 5 -> its port 2, its port 1 -> 6.
 */
class ColumnSelectorTest {
    private val selectorId = 7L
    /**
     * Port 1 is the only inlet. In each state, connection 1 joins the inlet to an outlet and
     * connection 2 joins a column's return to port 2. State 1 joins 1 to 2 directly and uses no
     * column. State 2 sends 1 to 3, into column 100 at its port 1, so it is forward. State 5 sends
     * 1 to 6, into column 101 at its port 1, so it is also forward. States 3 and 4 reach port 2 of
     * those columns, so they are reverse.
     */
    private val selector = Device(
        id = selectorId,
        category = DeviceCategory.COLUMN_SELECTOR,
        ports = (1L..6L).map { Port(it, if (it == 1L) FlowDirection.IN else FlowDirection.OUT, 10.0) },
        connections = listOf(Connection(1, 0.02), Connection(2, 0.02)),
        states = listOf(
            state(1, listOf(1, 2), listOf()),
            state(2, listOf(1, 3), listOf(4, 2)),
            state(3, listOf(1, 4), listOf(3, 2)),
            state(4, listOf(1, 5), listOf(6, 2)),
            state(5, listOf(1, 6), listOf(5, 2)),
        )
    )
    /**
     * Devices 50 and 51 appear only as the far ends of the tubes into inlet 1 and out of outlet 2.
     */
    private val configuration = InstrumentConfiguration(
        columns = listOf(Column(100, 1.0, 5.0), Column(101, 1.0, 5.0)),
        sources = listOf(),
        destinations = listOf(),
        tubes = listOf(
            Tube(50, 1, selectorId, 1, 0.1), Tube(selectorId, 2, 51, 1, 0.1),
            Tube(selectorId, 3, 100, 1, 0.1), Tube(100, 2, selectorId, 4, 0.1),
            Tube(selectorId, 5, 101, 2, 0.1), Tube(101, 1, selectorId, 6, 0.1),
        )
    )
    private val changeHandler = FluidConnectionChangeHandler()
    private val stateManager = ComprehensiveStateManager()
    private val tubes = TubeNodeCollection(listOf(selector), configuration, changeHandler)
    /**
     * Finalized with no pausables registered.
     */
    private val pauseManager = PauseManager().apply { finalize() }
    private val manager: ColumnSelectorManager

    init {
        TempDeviceNodeCollection(configuration, tubes, changeHandler, stateManager)
        val field = ColumnSelectorPositionField(selectorId)
        // RotaryState starts at position 1, the state that joins the inlet straight to port 2.
        manager = RotaryManagerCreator().getManager<ColumnSelectorManager>(
            RotaryState(field, 1),
            ColumnSelectorSimulatedDriver(0),
            RotaryStateManager(field, stateManager),
            pauseManager,
            MultiStateDeviceNodeCollection(listOf(selector), tubes, DeviceFluidEventManager(), changeHandler)
                .getDeviceStateConnections(selectorId)
        )
    }

    @Test
    fun `positions are forward or reverse by the column port the inlet reaches`() {
        // Position 1 has no entry because it puts no column in line.
        assertEquals(mapOf(2L to 100L, 3L to 100L, 4L to 101L, 5L to 101L), manager.stateSelections)
        assertEquals(listOf(2L, 5L), manager.forwardStates)
        assertEquals(listOf(3L, 4L), manager.reverseStates)

        // Position 5 joins port 1 to port 6, whose tube ends at column 101 port 1.
        manager.setPosition(5)
        assertSame(tubes.getNode(101, 1), tubeAfterInlet())
        // Position 3 joins port 1 to port 4, whose tube ends at column 100 port 2.
        manager.setPosition(3)
        assertSame(tubes.getNode(100, 2), tubeAfterInlet())
    }

    @Test
    fun `the column section puts the chosen column in line and bypasses when none is chosen`() {
        // Each ColumnSelectorPosition lists the forward state and then the reverse state for its
        // column: 2 and 3 for column 100, 5 and 4 for column 101.
        val section = ColumnSection(
            pauseManager,
            mapOf(selectorId to manager),
            mapOf(100L to listOf(ColumnSelectorPosition(selectorId, 2, 3)), 101L to listOf(ColumnSelectorPosition(selectorId, 5, 4)))
        )

        // A reverse selection of 101 picks state 4, which reaches port 2 of column 101.
        section.setSelections(listOf(ColumnSelection(101, reverse = true)))
        assertSame(tubes.getNode(101, 2), tubeAfterInlet())
        section.setSelections(listOf(ColumnSelection(100)))
        assertSame(tubes.getNode(100, 1), tubeAfterInlet())
        // With no column chosen, the inlet ends up joined to the tube at the selector's own port
        // 2, so state 1 is in use.
        section.setSelections(listOf())
        assertSame(tubes.getNode(selectorId, 2), tubeAfterInlet())
    }

    /**
     * The tube the valve joins to its inlet in its current position.
     */
    private fun tubeAfterInlet(): FluidNode {
        val inlet = tubes.getNode(selectorId, 1)!!
        // The inlet tube must have exactly one internal device node next to it, or single throws.
        // The other node of that internal node is the tube the valve leads to.
        return inlet.nodes.filterIsInstance<InternalDeviceNode>().single().nodes.single { it != inlet }
    }

    /**
     * Connection 1 takes the first port list and connection 2 the second. An empty list leaves
     * that connection unjoined.
     */
    private fun state(position: Long, connection1Ports: List<Long>, connection2Ports: List<Long>) =
        State(position, listOf(StateConnectionPorts(1, connection1Ports), StateConnectionPorts(2, connection2Ports)))
}
