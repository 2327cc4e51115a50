/*
 * Checks that AristaSerializer writes and reads back whole objects with their concrete classes. It
 * covers a start message with nested configuration, procedures and mixed instructions, read as the
 * base JunctionAristaMessage type. It also covers an event read with no type given, and fields.
 * Each test serializes to a JSON string, deserializes it again, then compares classes and values.
 */
package com.talrevan.arista.transport.serialize

import com.talrevan.arista.model.condition.SpelCondition
import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.model.configuration.Column
import com.talrevan.arista.model.configuration.Destination
import com.talrevan.arista.model.configuration.DestinationConfiguration
import com.talrevan.arista.model.configuration.InstrumentConfiguration
import com.talrevan.arista.model.configuration.LabeledDestinationConfiguration
import com.talrevan.arista.model.configuration.Source
import com.talrevan.arista.model.configuration.Tube
import com.talrevan.arista.model.instruction.SetFlowRateInstruction
import com.talrevan.arista.model.instruction.fluid.StartLabelingInstruction
import com.talrevan.arista.model.instruction.run.CreateProcedureTriggerInstruction
import com.talrevan.arista.model.instruction.run.GradientStep
import com.talrevan.arista.model.instruction.run.SetDestinationRoutingInstruction
import com.talrevan.arista.model.instruction.run.SetGradientInstruction
import com.talrevan.arista.model.instruction.run.SetRunVariableInstruction
import com.talrevan.arista.model.procedure.Procedure
import com.talrevan.arista.model.trigger.Trigger
import com.talrevan.arista.transport.JunctionAristaMessage
import com.talrevan.arista.transport.message.arista.event.TriggerActivatedEvent
import com.talrevan.arista.transport.message.arista.field.fluid.FluidPhField
import com.talrevan.arista.transport.message.arista.field.procedure.ProcedureVariableField
import com.talrevan.arista.transport.message.junction.StartSimulatedRunMessage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class AristaSerializerTest {

    /**
     * JUnit creates a new test instance per test by default, so each test gets its own serializer.
     */
    private val serializer = AristaSerializer()

    @Test
    fun `a start message reads back with its configuration and concrete instructions`() {
        // The trigger nests a condition and an instruction list, so the round trip must restore
        // classes two levels deep.
        val trigger = Trigger("acidic", SpelCondition("#{x} < 5"), listOf(StartLabelingInstruction("acid")), 2)
        // Five instructions of five different classes, so the class check below fails if any one
        // reads back as another type.
        val instructions = listOf(
            SetFlowRateInstruction(1.5),
            SetGradientInstruction(listOf(GradientStep(0.0, 2.0), GradientStep(100.0, 1.0))),
            SetRunVariableInstruction("count", 3.0),
            CreateProcedureTriggerInstruction(trigger),
            SetDestinationRoutingInstruction(
                DestinationConfiguration(listOf(Destination(7, 50.0))),
                listOf(LabeledDestinationConfiguration(setOf("acid"), listOf(Destination(8, 10.0)), true))
            ),
        )
        val message = StartSimulatedRunMessage(
            InstrumentConfiguration(
                columns = listOf(Column(5, 1.0, 2.0)),
                sources = listOf(Source(3, 100.0)),
                tubes = listOf(Tube(3, 1, 4, 2, 0.1)),
                pumpChannels = mapOf(1L to Channel.A),
            ),
            listOf(Procedure("equilibrate", instructions)),
        )

        // Read as the base type; the @class property decides which concrete message comes back.
        val read = serializer.deserialize(serializer.serialize(message), JunctionAristaMessage::class.java)

        assertInstanceOf(StartSimulatedRunMessage::class.java, read)
        read as StartSimulatedRunMessage
        val readInstructions = read.procedures.single().instructions!!
        // Same classes in the same order.
        assertEquals(instructions.map { it.javaClass }, readInstructions.map { it.javaClass })
        // Removes the gradient instruction from both lists and compares the rest by equals; the
        // gradient is checked through one step value below.
        assertEquals(instructions - instructions[1], readInstructions - readInstructions[1])
        // The second step was built as GradientStep(100.0, 1.0), so its length 1.0 must survive.
        assertEquals(1.0, (readInstructions[1] as SetGradientInstruction).gradientSteps!![1].stepLengthMilliliters)
        assertEquals(listOf(Source(3, 100.0)), read.configuration!!.sources)
        // Map keys read back as Long, so the 1L lookup finds Channel.A.
        assertEquals(Channel.A, read.configuration!!.pumpChannels!![1L])
        // Tube(3, 1, 4, 2, 0.1) has output device 4, which checks that the tube arguments kept
        // their places.
        assertEquals(4L, read.configuration!!.tubes!!.single().outputDeviceId)
    }

    @Test
    fun `an event reads back as its own class without a type given`() {
        val event = TriggerActivatedEvent(Trigger("t", SpelCondition("true")), 1200, 3.5)

        // No target type is given, so the @class property alone chooses TriggerActivatedEvent.
        val read = serializer.deserialize(serializer.serialize(event))

        assertInstanceOf(TriggerActivatedEvent::class.java, read)
        read as TriggerActivatedEvent
        assertEquals(event.trigger, read.trigger)
        // Passed as the literal 1200, it must read back as the Long 1200L.
        assertEquals(1200L, read.sessionTimeInMilliseconds)
        assertEquals(3.5, read.sessionVolumeInMilliliters)
    }

    @Test
    fun `fields are equal by class and name and serialize to one flat object`() {
        val field = ProcedureVariableField("count")
        val json = serializer.serialize(field)

        // The read field equals the written one, which by Field's equals means the same class and
        // the same name.
        assertEquals(field, serializer.deserialize(json))
        // A separately built field with the same name hashes the same, so fields work as map keys.
        assertEquals(field.hashCode(), ProcedureVariableField("count").hashCode())
        assertNotEquals(field, ProcedureVariableField("other"))
        assertTrue(json.startsWith("{") && json.endsWith("}"))
        // Exactly one opening brace means the JSON holds no nested object.
        assertEquals(1, json.count { it == '{' })
        // No name key appears in the JSON, yet the field reads back equal.
        assertFalse(json.contains("name"))
        // A field built with no argument also reads back equal.
        assertEquals(FluidPhField(), serializer.deserialize(serializer.serialize(FluidPhField())))
    }
}
