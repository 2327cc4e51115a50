/*
 * Links sensor readings to the fluid that moves through a device node. A reading is registered
 * only while the node's queue holds exactly the node's volume. On the next addFluids call, that
 * reading is paired with the previous one and the volume added since then, and the pair is
 * assigned to the queue's center. One lock guards all reading state, and the fluid is then passed
 * on to the base node.
 */
package com.talrevan.arista.run.instrument.sensor

import com.talrevan.arista.run.instrument.device.config.Device
import com.talrevan.arista.run.instrument.device.node.DeviceNode
import com.talrevan.arista.run.instrument.event.DeviceFluidEventManager
import com.talrevan.arista.run.instrument.fluid.FluidConnectionChangeHandler
import com.talrevan.arista.run.instrument.fluid.FluidSegment
import com.talrevan.arista.run.instrument.fluid.getSegmentsVolume
import com.talrevan.arista.run.instrument.sensor.reading.FirstRealFluidReading
import com.talrevan.arista.run.instrument.sensor.reading.InterpolatableDataReading
import com.talrevan.arista.run.instrument.sensor.reading.ReadingAssigningFluidQueue
import com.talrevan.arista.run.instrument.sensor.reading.RealFluidReading
import com.talrevan.arista.run.instrument.sensor.reading.getReadingTypeName

import java.math.BigDecimal
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

open class SensorNode<T: InterpolatableDataReading<T>>(
    readingClass: Class<T>,
    device: Device,
    deviceFluidEventManager: DeviceFluidEventManager,
    changeHandler: FluidConnectionChangeHandler,
): DeviceNode(
    device,
    deviceFluidEventManager,
    changeHandler
) {
    private val fluidQueue = ReadingAssigningFluidQueue(
        getReadingTypeName(readingClass),
        volumeInMilliliters,
    )
    /**
     * This is a fair lock, so waiting threads get it in arrival order, whether they come from
     * registerReading or addFluids.
     */
    private val control = ReentrantLock(true)
    private var currentReading: T? = null
    private var pastReading: T? = null
    private var volumeSincePastReading = BigDecimal.ZERO

    override fun getFluidQueue(): ReadingAssigningFluidQueue {
        return fluidQueue
    }

    override fun addFluids(fluidSegments: List<FluidSegment>): List<FluidSegment> {
        control.withLock {
            if (currentReading != null) {
                // The first reading has no predecessor, so it is wrapped alone and not as a span
                // between two readings.
                val reading = if (pastReading == null) {
                    FirstRealFluidReading(currentReading!!)
                } else {
                    RealFluidReading(
                        pastReading!!,
                        currentReading!!,
                        volumeSincePastReading
                    )
                }
                getFluidQueue().assignReadingToCenter(reading)
                // This is a reset, not an add: the volume counted from this reading starts with
                // the segments that arrive now.
                volumeSincePastReading = getSegmentsVolume(fluidSegments)
                pastReading = currentReading
                currentReading = null
            } else if (pastReading != null) {
                volumeSincePastReading =
                    volumeSincePastReading.add(getSegmentsVolume(fluidSegments))
            }
        }
        return super.addFluids(fluidSegments)
    }

    fun registerReading(reading: T) {
        control.withLock {
            // compareTo ignores scale, so 5.0 and 5.00 mL match. A reading that arrives while the
            // queue is not exactly full is dropped.
            if (getFluidQueue().currentTotalVolume().compareTo(volumeInMilliliters) == 0) {
                currentReading = reading
            }
        }
    }
}
