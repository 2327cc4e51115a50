/*
 * Checks that UnitDeserializer reads one unit code into different classes, depending on the unit
 * hierarchy that the enclosing field is typed with.
 */
package com.talrevan.common.quantity

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.annotation.JsonDeserialize
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Test

class UnitDeserializerTest {

    /**
     * Rated is generic, so only the field's type argument, VolumetricFlowRate or FlowRate, tells
     * which of the two LitersPerMinute classes the same code must become.
     */
    class Rated<U : Unit>(@field:JsonDeserialize(using = UnitDeserializer::class) var unit: U? = null)

    class Pump(var volumetric: Rated<VolumetricFlowRate>? = null, var flowRate: Rated<FlowRate>? = null)

    @Test
    fun `a flow rate code is read into the hierarchy its field is typed with`() {
        val pump = ObjectMapper().readValue(
            """{"volumetric":{"unit":"LITERS_PER_MINUTE"},"flowRate":{"unit":"LITERS_PER_MINUTE"}}""",
            Pump::class.java
        )

        assertInstanceOf(VolumetricFlowRate.LitersPerMinute::class.java, pump.volumetric!!.unit)
        assertInstanceOf(FlowRate.Volumetric.LitersPerMinute::class.java, pump.flowRate!!.unit)
    }
}
