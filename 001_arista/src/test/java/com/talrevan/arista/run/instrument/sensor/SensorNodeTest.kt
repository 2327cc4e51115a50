/*
 * Pushes fluid through pH SensorNodes with FluidPropagator and checks where their registered
 * readings land in the fluid that leaves them. Each sensor is fed by a given upstream node and
 * registers a fluids-removed listener under its id. Every segment leaving the sensor is added to
 * leftSensor, and the tests read the PhReading property from those segments. The first test places
 * a sensor between two 0.04 mL tubes and pumps batches of different sizes. The second puts a 0.01
 * mL sensor straight after the pump.
 */
package com.talrevan.arista.run.instrument.sensor

import com.talrevan.arista.model.configuration.Channel
import com.talrevan.arista.run.instrument.device.config.Connection
import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.config.DeviceCategory
import com.talrevan.arista.run.instrument.event.DeviceFluidEventListener
import com.talrevan.arista.run.instrument.event.DeviceFluidEventManager
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidMixture
import com.talrevan.arista.run.instrument.fluid.FluidNode
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.run.instrument.fluid.connection
import com.talrevan.arista.run.instrument.pumps.flow.FluidPropagator
import com.talrevan.arista.run.instrument.sensor.ph.PhReading
import com.talrevan.arista.run.instrument.sensor.reading.FluidReading
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.math.BigDecimal
import java.util.Date

class SensorNodeTest {

    private val changeHandler = FluidConnectionChangeHandler()
    private val eventManager = DeviceFluidEventManager()
    private val pump = FluidNode(changeHandler)
    /**
     * The listeners of every sensor built in a test add to this one list. The second test clears
     * it between steps.
     */
    private val leftSensor = mutableListOf<FluidSegment>()

    /** A pH sensor of [volume] mL fed by [upstream], the fluid leaving it collected in [leftSensor]. */
    private fun sensor(id: Long, volume: Double, upstream: FluidNode) = SensorNode(
        PhReading::class.java,
        Device(id, category = DeviceCategory.PH_SENSOR, connections = listOf(Connection(1L, volume))),
        eventManager,
        changeHandler
    ).apply {
        // Sets the upstream node through the imported connection extension property.
        connection = listOf(upstream)
        eventManager.registerFluidsRemovedListener(object : DeviceFluidEventListener {
            override fun onFluids(fluidSegments: List<FluidSegment>) {
                leftSensor += fluidSegments
            }
        }, id)
    }

    /**
     * Each batch is one segment of the given volume with a single channel-A mixture, always pushed
     * from the pump node.
     */
    private fun pumpFluid(volume: String) =
        FluidPropagator(pump).propagate(listOf(FluidSegment(BigDecimal(volume), mapOf(Channel.A to FluidMixture(BigDecimal.ONE, 1L)))))

    @Test
    fun `fluid leaving the sensor carries its readings in the order they were taken`() {
        val tube = FluidNode(changeHandler, BigDecimal("0.04")).apply { connection = listOf(pump) }
        val phSensor = sensor(9L, 0.08, tube)
        // A downstream tube gives the fluid pushed out of the sensor somewhere to go. It is not
        // kept.
        FluidNode(changeHandler, BigDecimal("0.04")).apply { connection = listOf(phSensor) }

        // A reading of pH 7, 8, 9... before each batch. Each reading goes to the segment at the
        // node's center, which the next batch pushes out together with the segment before it.
        listOf("0.05", "0.05", "0.02", "0.05", "0.1").forEachIndexed { i, volume ->
            phSensor.registerReading(PhReading(Date(i * 1000L), BigDecimal(7 + i)))
            pumpFluid(volume)
        }

        // Segments without a PhReading property are dropped by mapNotNull.
        val phs = leftSensor.mapNotNull { it.getProperty<FluidReading<PhReading>?>("PhReading")?.getReading()?.ph }
        // pH 7 is not required, since it was registered before any fluid had been pumped toward
        // the sensor.
        assertTrue(phs.containsAll((8..11).map { BigDecimal(it) }))
        // The list is already sorted, so the pH values left in the order their readings were
        // registered.
        assertEquals(phs.sorted(), phs)
    }

    @Test
    fun `a reading goes to the center of a sensor whose half volume needs one more decimal place`() {
        // The bio detector's volume in config/devices.json.
        val detector = sensor(8L, 0.01, pump)

        // Exactly fills the sensor, so the reading below has fluid to attach to.
        pumpFluid("0.01")
        detector.registerReading(PhReading(Date(0), BigDecimal(7)))
        // Drops the segments pushed out by the fill, so only the next push is inspected.
        leftSensor.clear()
        // The reading describes the fluid up to the center, 0.005 mL from the exit.
        pumpFluid("0.005")
        val read = leftSensor.filter { it.getProperty<FluidReading<PhReading>?>("PhReading") != null }
        // compareTo is used because BigDecimal equals also compares scale, so 0.005 and 0.0050
        // would not be equal. The message lists the volumes that carried the reading.
        assertEquals(0, BigDecimal("0.005").compareTo(read.sumOf { it.volumeInMilliliters }), read.map { it.volumeInMilliliters }.toString())
    }
}
