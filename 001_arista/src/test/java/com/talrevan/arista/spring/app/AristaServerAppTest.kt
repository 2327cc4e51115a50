package com.talrevan.arista.spring.app

import com.fasterxml.jackson.databind.JsonNode
import com.nimbusds.jose.crypto.MACVerifier
import com.nimbusds.jwt.SignedJWT
import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.configuration.Destination
import com.talrevan.arista.model.configuration.DestinationConfiguration
import com.talrevan.arista.model.instruction.SetFlowRateInstruction
import com.talrevan.arista.model.instruction.SetPercentBInstruction
import com.talrevan.arista.model.instruction.StartPumpInstruction
import com.talrevan.arista.model.instruction.manual.SetRotaryPositionInstruction
import com.talrevan.arista.model.instruction.manual.StartSensorInstruction
import com.talrevan.arista.model.instruction.run.ColumnSelection
import com.talrevan.arista.model.instruction.run.GoToNextProcedureInstruction
import com.talrevan.arista.model.instruction.run.GoToProcedureInstruction
import com.talrevan.arista.model.instruction.run.GradientStep
import com.talrevan.arista.model.instruction.run.SetColumnsInstruction
import com.talrevan.arista.model.instruction.run.SetDestinationRoutingInstruction
import com.talrevan.arista.model.instruction.run.SetGradientInstruction
import com.talrevan.arista.model.instruction.run.SetProcedureLengthInstruction
import com.talrevan.arista.model.instruction.run.SetProcedureVariableInstruction
import com.talrevan.arista.model.instruction.run.SetRunVariableInstruction
import com.talrevan.arista.model.instruction.run.SetSampleInjectorPositionInstruction
import com.talrevan.arista.model.instruction.run.SetSourcesInstruction
import com.talrevan.arista.model.procedure.Procedure
import com.talrevan.arista.spring.service.DeviceConfigService
import com.talrevan.arista.transport.JunctionAristaMessage
import com.talrevan.arista.transport.message.junction.AddInstructionsMessage
import com.talrevan.arista.transport.message.junction.AddPriorityInstructionsMessage
import com.talrevan.arista.transport.message.junction.PauseMessage
import com.talrevan.arista.transport.message.junction.RegisterSimulatedMeasurementsMessage
import com.talrevan.arista.transport.message.junction.ResumeMessage
import com.talrevan.arista.transport.message.junction.StartSimulatedManualControlMessage
import com.talrevan.arista.transport.message.junction.StartSimulatedRunMessage
import com.talrevan.arista.transport.message.junction.StopMessage
import com.talrevan.arista.transport.serialize.AristaSerializer
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.springframework.beans.factory.annotation.Autowired
import org.springframework.beans.factory.annotation.Value
import org.springframework.boot.WebApplicationType
import org.springframework.boot.builder.SpringApplicationBuilder
import org.springframework.boot.test.context.SpringBootTest
import org.springframework.test.annotation.DirtiesContext
import org.springframework.test.context.DynamicPropertyRegistry
import org.springframework.test.context.DynamicPropertySource
import java.util.concurrent.TimeUnit

/**
 * Runs the whole server against a Junction stand-in served on localhost: the stand-in records the
 * connection headers and everything Arista sends, and drives simulated sessions with messages.
 */
@SpringBootTest(
    classes = [AristaServerApp::class],
    webEnvironment = SpringBootTest.WebEnvironment.NONE,
    properties = ["arista.junction.connect-interval-seconds=1"]
)
// Closed after the class, so Arista stops reconnecting to the stand-in once it is gone.
@DirtiesContext
class AristaServerAppTest {

    @Value("\${arista.puid}")
    private lateinit var puid: String
    @Value("\${arista.shared-secret}")
    private lateinit var sharedSecret: String
    @Autowired
    private lateinit var deviceConfigService: DeviceConfigService

    /** Index of the first message received during this test. */
    private var mark = 0

    @BeforeEach
    fun connected() {
        session.get(30, TimeUnit.SECONDS)
        // Messages from earlier tests stay in the shared list, so later lookups skip everything
        // before this index.
        mark = received.size
    }

    /** No session is left running for the next test. */
    @AfterEach
    fun stopSession() {
        if (sessionOpen()) {
            // Taken before sending, so only an end event caused by this stop can satisfy the wait.
            val stop = received.size
            send(StopMessage("test over"))
            await("AbortedEvent", "FinishedEvent", "FatalError", seconds = 15, after = stop)
        }
    }

    @Test
    fun `Arista connects with a token signed by the shared secret for its puid and the instrument sha`() {
        // The token must be HMAC-verifiable with the configured shared secret. Its subject must be
        // the puid, and the instrument-sha header must match the device configuration's hash.
        val jwt = SignedJWT.parse(headers["authorization"]!!.single())
        assertTrue(jwt.verify(MACVerifier(sharedSecret)))
        assertEquals(puid, jwt.jwtClaimsSet.subject)
        assertEquals(deviceConfigService.deviceConfigs.shaHash, headers["instrument-sha"]!!.single())
    }

    @Test
    fun `Arista shut down while connected does not connect again`() {
        val junction = TestJunction()
        val app = SpringApplicationBuilder(AristaServerApp::class.java).web(WebApplicationType.NONE)
            .run("--arista.junction.url=${junction.url}", "--arista.junction.connect-interval-seconds=1")
        junction.session.get(30, TimeUnit.SECONDS)
        app.close()
        Thread.sleep(3000)
        junction.stop()
        assertEquals(1, junction.connections.get())
    }

    @Test
    fun `a malformed message gives a deserialize error`() {
        // The JSON is cut off after the message key. The error must still name the StopMessage
        // class given in @class.
        session.get().basicRemote.sendText("""{"@class": "com.talrevan.arista.transport.message.junction.StopMessage", "message": """)

        val error = await("MessageDeserializeError")
        assertTrue(error["message"].asText().contains("StopMessage"))
    }

    @Test
    fun `a simulated run goes through its procedures and obeys the messages sent during it`() {
        val procedures = listOf(
            Procedure("Equilibrate", listOf(
                SetSourcesInstruction(Channel.A, listOf(101)), SetSourcesInstruction(Channel.B, listOf(102)),
                SetSampleInjectorPositionInstruction(1), SetColumnsInstruction(listOf(ColumnSelection(301))),
                SetFlowRateInstruction(30.0), SetPercentBInstruction(0.0),
                SetDestinationRoutingInstruction(DestinationConfiguration(listOf(Destination(202, 1000.0)))),
                SetProcedureLengthInstruction(3.0), StartPumpInstruction()
            )),
            Procedure("Elute", listOf(
                SetGradientInstruction(listOf(GradientStep(0.0, 2.0), GradientStep(100.0, 0.0))),
                SetProcedureLengthInstruction(6.0)
            ))
        )
        val absorbances = listOf(41.0, 42.0, 43.0)
        // Sent twice. The second start, made while the first run is active, must be rejected with
        // a MessageExecutionError naming that message's class.
        send(StartSimulatedRunMessage(configuration, procedures))
        await("StartedEvent")
        send(RegisterSimulatedMeasurementsMessage(mapOf("ABSORBANCE_280NM" to absorbances)))
        send(AddInstructionsMessage(listOf(SetRunVariableInstruction("queued", 1))))
        // The priority instruction must run before the Equilibrate instructions still pending, and
        // the queued one after StartPumpInstruction, as checked below.
        send(AddPriorityInstructionsMessage(listOf(SetProcedureVariableInstruction("priority", 1))))
        send(StartSimulatedRunMessage(configuration, procedures))
        assertTrue(await("MessageExecutionError")["message"]["@class"].asText().endsWith("StartSimulatedRunMessage"))

        // Waits until the pump has started, so the pause and resume act on a pumping run.
        await("InstructionExecutedEvent") { it["instruction"]["@class"].asText().endsWith("StartPumpInstruction") }
        send(PauseMessage())
        await("PausedEvent")
        send(ResumeMessage())
        await("ResumedEvent")
        await("FinishedEvent", seconds = 90)

        val events = since(mark).map { type(it) }
        // Each of the two procedures starts and finishes once.
        listOf("ProcedureStartedEvent", "ProcedureFinishedEvent").forEach { assertEquals(2, events.count { e -> e == it }, it) }
        assertTrue(events.containsAll(listOf("CollectionStartedEvent", "TriggerActivatedEvent")), events.toString())
        // Every procedure instruction ran in order (next to those the run adds itself); the priority
        // one before the pending ones, the queued one after them.
        val executed = since(mark).filter { type(it) == "InstructionExecutedEvent" }.map { type(it["instruction"]) }
        val planned = procedures.flatMap { it.instructions!! }.map { it.javaClass.simpleName }.toMutableList()
        // Each executed name equal to the head of planned removes that head, and other names are
        // skipped. planned empties only if every procedure instruction ran in order. For example,
        // an extra SetProcedureVariableInstruction between the two SetSourcesInstructions is
        // passed over.
        executed.forEach { if (planned.firstOrNull() == it) planned.removeFirst() }
        assertEquals(emptyList<String>(), planned, executed.toString())
        val (priority, queued) = executed.indexOf("SetProcedureVariableInstruction") to executed.indexOf("SetRunVariableInstruction")
        // indexOf gives −1 when absent, and the range starts at 0, so the priority instruction
        // must both have run and come before the injector position.
        assertTrue(priority in 0 until executed.indexOf("SetSampleInjectorPositionInstruction"), executed.toString())
        // A missing SetRunVariableInstruction gives −1, which fails because StartPumpInstruction
        // has a non-negative index by now.
        assertTrue(queued > executed.indexOf("StartPumpInstruction"), executed.toString())
        // The fluid is measured as it passes the sensors: the registered absorbances in order, the gradient rising.
        val measured = measurements().groupBy({ it.first }, { it.second })
        assertTrue(measured.keys.containsAll(listOf("PH", "ABSORBANCE_280NM", "GRADIENT")), measured.keys.toString())
        // Only values equal to a registered absorbance are kept, and repeats are collapsed. All
        // three must therefore appear, first seen in the order they were registered.
        assertEquals(absorbances, measured["ABSORBANCE_280NM"]!!.filter { it in absorbances }.distinct())
        // maxOrNull()!! fails when no GRADIENT value was recorded at all.
        assertTrue(measured["GRADIENT"]!!.maxOrNull()!! > 0.0, measured["GRADIENT"].toString())
    }

    @Test
    fun `going to a procedure the run does not have fails that instruction only`() {
        val procedures = listOf(
            Procedure("First", listOf(GoToProcedureInstruction("Missing"), GoToNextProcedureInstruction())),
            Procedure("Last", listOf(GoToNextProcedureInstruction()))
        )
        send(StartSimulatedRunMessage(configuration, procedures))
        await("InstructionError") { it["instruction"]["@class"].asText().endsWith("GoToProcedureInstruction") }
        // After the failed instruction, a resume is sent and the run must still reach
        // FinishedEvent.
        send(ResumeMessage())
        await("FinishedEvent")

        val procedureEvents = since(mark).filter { type(it).startsWith("Procedure") }.map { "${type(it)} ${it["procedureName"].asText()}" }
        // The exact list shows the failed go-to started no procedure of its own, and the run
        // carried on to Last.
        assertEquals(listOf("ProcedureStartedEvent First", "ProcedureFinishedEvent First", "ProcedureStartedEvent Last", "ProcedureFinishedEvent Last"), procedureEvents)
    }

    @Test
    fun `simulated manual control runs manual instructions, reports pumping and can be stopped and restarted`() {
        send(StartSimulatedManualControlMessage())
        await("StartedEvent")
        val instructions = listOf(SetRotaryPositionInstruction(4, 2), SetFlowRateInstruction(30.0), StartPumpInstruction(), StartSensorInstruction(9))
        send(AddInstructionsMessage(instructions))
        // A PH measurement means the sensor started by the last instruction is reporting.
        await("MeasurementRecordedMessage", seconds = 15) { it["type"].asText() == "PH" }
        val executed = since(mark).filter { type(it) == "InstructionExecutedEvent" }.map { type(it["instruction"]) }
        // Exactly these four instructions ran, in the order sent, and no others.
        assertEquals(instructions.map { it.javaClass.simpleName }, executed)
        val pumped = measurements().filter { it.first == "PUMPED_VOLUME" }.map { it.second }
        // At least one pumped-volume reading is larger than the one before it.
        assertTrue(pumped.zipWithNext().any { (a, b) -> b > a }, pumped.toString())

        send(StopMessage("done"))
        await("AbortedEvent")
        // Marks the restart, so the StartedEvent of the first manual session cannot satisfy the
        // next wait.
        val restart = received.size
        send(StartSimulatedManualControlMessage())
        await("StartedEvent", after = restart)
    }

    private fun send(message: JunctionAristaMessage) = session.get().basicRemote.sendText(AristaSerializer().serialize(message))

    private fun type(node: JsonNode) = node["@class"].asText().substringAfterLast('.')

    private fun since(index: Int) = received.drop(index)

    private fun measurements() = since(mark).filter { type(it) == "MeasurementRecordedMessage" }.map { it["type"].asText() to it["value"].asDouble() }

    private fun sessionOpen(): Boolean {
        val types = since(mark).map { type(it) }
        // lastIndexOf gives −1 for a missing type. With a StartedEvent and no end event the
        // session counts as open, and with no StartedEvent it never does.
        return types.lastIndexOf("StartedEvent") > listOf("AbortedEvent", "FinishedEvent", "FatalError").maxOf { types.lastIndexOf(it) }
    }

    /** The first message of one of [types] (matching [test]) received since [after], waiting up to [seconds]. */
    private fun await(vararg types: String, seconds: Long = 20, after: Int = mark, test: (JsonNode) -> Boolean = { true }): JsonNode {
        // Polls every 100 ms and returns the first match after the given index. It throws an
        // AssertionError listing the last 30 types received if nothing matches in time.
        val deadline = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < deadline) {
            since(after).firstOrNull { type(it) in types && test(it) }?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("No ${types.toList()} within $seconds s; got ${since(after).map { type(it) }.takeLast(30)}")
    }

    companion object {
        private val junction = TestJunction()
        private val received = junction.received
        private val headers = junction.headers
        private val session = junction.session
        private val configuration = TestJunction.configuration()

        @JvmStatic
        @DynamicPropertySource
        fun junctionUrl(registry: DynamicPropertyRegistry) {
            // The URL is supplied as a function, read when the context asks for the property.
            registry.add("arista.junction.url") { junction.url }
        }

        @JvmStatic
        @AfterAll
        fun stopJunction() = junction.stop()
    }
}
