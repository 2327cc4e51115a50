/*
 * Runs runs and manual sessions end to end: the Spring server connects to a TestJunction WebSocket
 * and to a DevicesStandIn, both on free localhost ports. Tests send Junction messages over that
 * socket and poll what the server sends back. Every message the server sends is added to the
 * shared received list. Every device command the DevicesStandIn prints is added to commands
 * through a replaced System.out. Both lists live for the whole class, so each test records start
 * indexes, reads only later entries, and ends any session still running so the next test starts
 * idle.
 */
package com.talrevan.arista.spring.app

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.configuration.Destination
import com.talrevan.arista.model.configuration.DestinationConfiguration
import com.talrevan.arista.model.instruction.SetFlowRateInstruction
import com.talrevan.arista.model.instruction.SetPressureLimitInstruction
import com.talrevan.arista.model.instruction.StartPumpInstruction
import com.talrevan.arista.model.instruction.manual.StartSensorInstruction
import com.talrevan.arista.model.instruction.run.ColumnSelection
import com.talrevan.arista.model.instruction.run.GradientStep
import com.talrevan.arista.model.instruction.run.SetColumnsInstruction
import com.talrevan.arista.model.instruction.run.SetDestinationRoutingInstruction
import com.talrevan.arista.model.instruction.run.SetGradientInstruction
import com.talrevan.arista.model.instruction.run.SetProcedureLengthInstruction
import com.talrevan.arista.model.instruction.run.SetSampleInjectorPositionInstruction
import com.talrevan.arista.model.instruction.run.SetSourcesInstruction
import com.talrevan.arista.model.procedure.Procedure
import com.talrevan.arista.transport.JunctionAristaMessage
import com.talrevan.arista.transport.message.junction.AddInstructionsMessage
import com.talrevan.arista.transport.message.junction.StartManualControlMessage
import com.talrevan.arista.transport.message.junction.StartRunMessage
import com.talrevan.arista.transport.message.junction.StopMessage
import com.talrevan.arista.transport.serialize.AristaSerializer
import com.talrevan.stubs.devices.DevicesStandIn
import com.talrevan.stubs.devices.loadFirmwares
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.test.annotation.DirtiesContext
import org.springframework.test.context.DynamicPropertyRegistry
import org.springframework.test.context.DynamicPropertySource
import java.io.File
import java.io.PrintStream
import java.net.InetSocketAddress
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

/**
 * Runs the whole server on the instrument, its devices played by the firmware stand-in on localhost,
 * driven by a Junction stand-in as in [AristaServerAppTest]. The stand-in prints every command it
 * receives (`<- /address {...}`); those lines are kept to check what reached the devices.
 */
@SpringBootTest(
    classes = [AristaServerApp::class],
    webEnvironment = SpringBootTest.WebEnvironment.NONE,
    properties = ["arista.junction.connect-interval-seconds=1"]
)
/**
 * Class-level DirtiesContext drops the Spring context after this class, so later test classes
 * don't reuse a server pointed at ports that are shut down in stopStandIns.
 */
@DirtiesContext
class InstrumentJobsTest {

    /** Indexes of the first message and device command of this test. */
    private var mark = 0
    /**
     * Both marks are set in connected() and set again mid-test when a test starts a second
     * session.
     */
    private var commandMark = 0

    @BeforeEach
    fun connected() {
        // Blocks up to 30 s until the server has opened its WebSocket to the TestJunction; get
        // throws TimeoutException otherwise, failing the test before anything is sent.
        session.get(30, TimeUnit.SECONDS)
        mark = received.size
        commandMark = commands.size
    }

    @AfterEach
    fun stopSession() {
        // Only a session that reached no end event is stopped, and the 15 s wait keeps the next
        // test from starting while this session is still ending.
        if (since(mark).none { type(it) in listOf("AbortedEvent", "FinishedEvent", "FatalError") }) {
            send(StopMessage("test over"))
            await("AbortedEvent", "FinishedEvent", "FatalError", seconds = 15)
        }
    }

    @Test
    fun `a run on the instrument commands the devices and finishes with their readings`() {
        // The first procedure sets sources, injector, column, limits, flow and routing and starts
        // the pump for 2 ml; the second runs a gradient for 4 ml.
        val procedures = listOf(
            Procedure("Equilibrate", listOf(
                SetSourcesInstruction(Channel.A, listOf(101)), SetSourcesInstruction(Channel.B, listOf(102)),
                SetSampleInjectorPositionInstruction(1), SetColumnsInstruction(listOf(ColumnSelection(301))),
                SetPressureLimitInstruction(0.4), SetFlowRateInstruction(30.0),
                SetDestinationRoutingInstruction(DestinationConfiguration(listOf(Destination(202, 1000.0)))),
                SetProcedureLengthInstruction(2.0), StartPumpInstruction()
            )),
            Procedure("Elute", listOf(
                SetGradientInstruction(listOf(GradientStep(0.0, 2.0), GradientStep(100.0, 0.0))),
                SetProcedureLengthInstruction(4.0)
            ))
        )
        send(StartRunMessage(configuration, procedures))
        // Waits up to 60 s because the run finishes only once both procedure lengths have been
        // pumped.
        val finished = await("FinishedEvent", seconds = 60)

        val events = since(mark).map { type(it) }
        // Any event type ending in Error fails the test, with the full event list as the message.
        assertEquals(emptyList<String>(), events.filter { it.endsWith("Error") }, events.toString())
        assertEquals(2, events.count { it == "ProcedureFinishedEvent" }, events.toString())
        assertTrue("CollectionStartedEvent" in events, events.toString())
        val executed = executed()
        // Each instruction class of both procedures must have been reported executed at least
        // once; class names are compared, not instances.
        assertTrue(executed.containsAll(procedures.flatMap { it.instructions!! }.map { it.javaClass.simpleName }), executed.toString())
        val measured = measurements().groupBy({ it.first }, { it.second })
        // Readings are grouped by measurement type, and the run must have reported pH, 280 nm
        // absorbance and the gradient.
        assertTrue(measured.keys.containsAll(listOf("PH", "ABSORBANCE_280NM", "GRADIENT")), measured.keys.toString())
        // The gradient reading must have risen above 0 at some point.
        assertTrue(measured["GRADIENT"]!!.maxOrNull()!! > 0.0, measured["GRADIENT"].toString())
        // The devices were set as told and stopped pumping at the end, the 6 ml counted from their readings.
        val sent = commandsSince(commandMark)
        // Matched by prefix, so extra parameters after these values still pass; Inlet2 follows
        // from the configuration putting source 101 on port 2 of inlet selector A.
        listOf(
            "/inlet-selector-a SELECT_POSITION Inlet2", "/column-selector SELECT_POSITION Column1", "/pumps SET_PRESSURE_LIMIT_IN_MEGA_PASCALS 0.4",
            "/pumps SET_FLOW_RATE_IN_MILLILITERS_PER_MINUTE 30.0", "/pumps START_PUMPING", "/pumps SET_GRADIENT_PERCENT_B 10000", "/ph-sensor START_STREAMING"
        ).forEach { command -> assertTrue(sent.any { it.startsWith(command) }, "$command not in $sent") }
        // Of all START_PUMPING and STOP_PUMPING commands in this test, the last must be a stop.
        assertEquals("/pumps STOP_PUMPING", lastPumpCommand())
        // 2.0 ml of Equilibrate plus 4.0 ml of Elute gives the 6.0 lower bound.
        assertTrue(finished["sessionVolumeInMilliliters"].asDouble() >= 6.0, finished.toString())
    }

    @Test
    fun `manual control on the instrument runs instructions on the devices, reports pumping and stops the pumps`() {
        send(StartManualControlMessage())
        // StartedEvent means the manual session is ready to take instructions.
        await("StartedEvent")
        val instructions = listOf(SetFlowRateInstruction(30.0), StartPumpInstruction(), StartSensorInstruction(9))
        send(AddInstructionsMessage(instructions))
        // await returns any match since mark, so these two waits pass whatever order the pH and
        // volume readings arrive in.
        await("MeasurementRecordedMessage", seconds = 15) { it["type"].asText() == "PH" }
        // Waiting for more than 0.5 ml pumped makes several volume readings likely for the
        // ordering check below.
        await("MeasurementRecordedMessage", seconds = 15) { it["type"].asText() == "PUMPED_VOLUME" && it["value"].asDouble() > 0.5 }
        // Exact list in order: each added instruction is reported once, and nothing else is
        // executed.
        assertEquals(instructions.map { it.javaClass.simpleName }, executed())
        val pumped = measurements().filter { it.first == "PUMPED_VOLUME" }.map { it.second }
        // Pumped volume never falls between readings and grows overall; last greater than first
        // also needs at least two readings.
        assertTrue(pumped.zipWithNext().all { (a, b) -> b >= a } && pumped.last() > pumped.first(), pumped.toString())
        val sent = commandsSince(commandMark)
        assertTrue(sent.containsAll(listOf("/pumps SET_FLOW_RATE_IN_MILLILITERS_PER_MINUTE 30.0", "/pumps START_PUMPING", "/ph-sensor START_STREAMING")), sent.toString())

        send(StopMessage("done"))
        await("AbortedEvent")
        assertEquals("/pumps STOP_PUMPING", lastPumpCommand())
    }

    @Test
    fun `a run keeps the pressure limit that the last session set below the flow path's limit`() {
        // A manual session sets a 0.3 MPa limit and ends before the run starts.
        send(StartManualControlMessage())
        await("StartedEvent")
        send(AddInstructionsMessage(listOf(SetPressureLimitInstruction(0.3))))
        await("InstructionExecutedEvent")
        send(StopMessage("limit set"))
        await("AbortedEvent")

        // Moves both marks past the manual session, so the checks below and the after-each check
        // see only the run.
        mark = received.size
        commandMark = commands.size
        // The run's only instruction sets flow, so any pressure-limit command during it comes from
        // the server, not from the procedure.
        send(StartRunMessage(configuration, listOf(Procedure("Wait", listOf(SetFlowRateInstruction(1.0))))))
        await("InstructionExecutedEvent")
        // limits.last() throws NoSuchElementException if the run sent no limit at all, which fails
        // the test.
        val limits = commandsSince(commandMark).filter { it.startsWith("/pumps SET_PRESSURE_LIMIT") }
        assertEquals("/pumps SET_PRESSURE_LIMIT_IN_MEGA_PASCALS 0.3", limits.last(), limits.toString())
    }

    /**
     * session is already complete here because connected() waited for it; each message is
     * serialized with a new AristaSerializer.
     */
    private fun send(message: JunctionAristaMessage) = session.get().basicRemote.sendText(AristaSerializer().serialize(message))

    private fun type(node: JsonNode) = node["@class"].asText().substringAfterLast('.')

    /**
     * drop copies the entries after index, so callers work on a snapshot while the socket thread
     * keeps adding.
     */
    private fun since(index: Int) = received.drop(index)

    /**
     * Types of the executed instructions, in the order their events arrived.
     */
    private fun executed() = since(mark).filter { type(it) == "InstructionExecutedEvent" }.map { type(it["instruction"]) }

    /**
     * Pairs of measurement type and value, in arrival order.
     */
    private fun measurements() = since(mark).filter { type(it) == "MeasurementRecordedMessage" }.map { it["type"].asText() to it["value"].asDouble() }

    /** The device commands the stand-in received since [index], as `/address COMMAND parameter values`. */
    private fun commandsSince(index: Int) = commands.drop(index).map { line ->
        val json = ObjectMapper().readTree(line.substring(line.indexOf('{')))
        (listOf(line.removePrefix("<- ").substringBefore(' '), json["command"].asText()) + json["parameters"].map { it.asText() }).joinToString(" ")
    }

    /**
     * commandsSince turns a line like <- /pumps {"command":"STOP_PUMPING","parameters":[]} into
     * /pumps STOP_PUMPING; last throws if neither pump command was sent.
     */
    private fun lastPumpCommand() = commandsSince(commandMark).last { it in listOf("/pumps START_PUMPING", "/pumps STOP_PUMPING") }

    /** The first message of one of [types] (matching [test]) received in this test, waiting up to [seconds]. */
    private fun await(vararg types: String, seconds: Long = 20, test: (JsonNode) -> Boolean = { true }): JsonNode {
        // Polls every 100 ms until the deadline, 20 s by default.
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            // Returns the earliest match since mark, not the newest, so waiting twice for the same
            // type and test returns the same message.
            since(mark).firstOrNull { type(it) in types && test(it) }?.let { return it }
            Thread.sleep(100)
        }
        // The error lists the last 30 message types to show where the session stalled.
        throw AssertionError("No ${types.toList()} within $seconds s; got ${since(mark).map { type(it) }.takeLast(30)}")
    }

    companion object {
        /**
         * Initialized with the class, before Spring builds the context, because addresses reads
         * its url.
         */
        private val junction = TestJunction()
        private val received = junction.received
        /**
         * Filled through the replaced System.out below; CopyOnWriteArrayList lets printing threads
         * append while tests read.
         */
        private val commands = CopyOnWriteArrayList<String>()
        private val session = junction.session
        /**
         * The original System.out, kept so printed lines still reach it and so it can be restored
         * after all tests.
         */
        private val stdout = System.out
        /**
         * sourcePortA = 2 puts source 101 on port 2, which the run test expects as Inlet2.
         */
        private val configuration = TestJunction.configuration(sourcePortA = 2)

        /** The devices of the server's own devices.json, on a free port. */
        private val devices = DevicesStandIn(
            InetSocketAddress("localhost", 0),
            loadFirmwares(File(InstrumentJobsTest::class.java.getResource("/config/devices.json")!!.toURI()))
        ).apply {
            // Wraps the real stdout with autoflush; println(Any?) calls carrying a String that
            // starts with <- are also recorded as device commands.
            System.setOut(object : PrintStream(stdout, true) {
                override fun println(x: Any?) {
                    if (x is String && x.startsWith("<- ")) commands.add(x)
                    super.println(x)
                }
            })
            // Started only after System.out is replaced, so commands from the first connection are
            // recorded too.
            start()
            val deadline = System.currentTimeMillis() + 10000
            // The address asks for any free port, so this waits up to 10 s in 20 ms steps for port
            // to become positive.
            while (port <= 0 && System.currentTimeMillis() < deadline) Thread.sleep(20)
        }

        @JvmStatic
        @DynamicPropertySource
        fun addresses(registry: DynamicPropertyRegistry) {
            // Given as suppliers that Spring reads when resolving properties; they point the
            // server at the TestJunction and at the device server's port.
            registry.add("arista.junction.url") { junction.url }
            registry.add("arista.base-device-address") { "ws://localhost:${devices.port}" }
        }

        @JvmStatic
        @AfterAll
        fun stopStandIns() {
            // Stops both servers, then puts back the original System.out.
            junction.stop()
            devices.stop(1000)
            System.setOut(stdout)
        }
    }
}
