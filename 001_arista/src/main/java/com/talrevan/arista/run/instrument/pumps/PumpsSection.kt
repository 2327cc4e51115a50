/*
 * Puts the pump manager, the sensor managers and the sample injector behind one Pausable. Keeps
 * the pressure limit set by the user separate from the limit reported by the flow network, and
 * sends the lower of the two to the pumps only when it changes. Sensors start before the pumps and
 * stop after them. Injector moves run inside PauseManager.whilePaused.
 */
package com.talrevan.arista.run.instrument.pumps

import com.talrevan.arista.run.instrument.pause.Pausable
import com.talrevan.arista.run.instrument.pause.PauseManager
import com.talrevan.arista.run.instrument.pumps.flow.FlowManager
import com.talrevan.arista.run.instrument.selector.SampleInjectorManager
import com.talrevan.arista.run.instrument.sensor.SensorManager

open class PumpsSection(
    flowManager: FlowManager,
    private val pauseManager: PauseManager,
    private val pumpsManager: PumpsManager,
    private val injectorManager: SampleInjectorManager,
    private val sensorManagers: List<SensorManager<*>>
) : Pausable() {
    /**
     * The user limit and the applied one start as the limit the pumps were set up with; MAX_VALUE
     * means no network limit until the flow network gives one.
     */
    private var specifiedPressureLimitMegaPascals = pumpsManager.getPressureLimit()
    private var actualPressureLimitMegaPascals = specifiedPressureLimitMegaPascals
    private var networkPressureLimitMegaPascals = Double.MAX_VALUE

    init {
        // Each network update replaces the previous network limit; older values are not combined
        // with it.
        flowManager.registerMinPressureLimitListener {
            networkPressureLimitMegaPascals = it
            updatePressureLimit()
        }
    }

    open fun setFlowRate(flowRateMillilitersPerMinute: Double) {
        pumpsManager.setFlowRate(flowRateMillilitersPerMinute)
    }

    open fun setPressureLimit(pressureLimitMegaPascals: Double) {
        // Stores the user limit instead of applying it directly, so a lower network limit still
        // wins.
        specifiedPressureLimitMegaPascals = pressureLimitMegaPascals
        updatePressureLimit()
    }

    open fun setPercentB(percent: Double) {
        pumpsManager.setPercentB(percent)
    }

    open fun isPumping(): Boolean {
        return pumpsManager.isPumping()
    }

    open fun startPumping() {
        // Sensors start first so they are already running when pumping begins; stopPumping
        // reverses this order.
        sensorManagers.forEach { it.start() }
        pumpsManager.startPumping()
    }

    open fun stopPumping() {
        pumpsManager.stopPumping()
        sensorManagers.forEach { it.stop() }
    }

    open fun setInjectorPosition(position: Long) {
        pauseManager.whilePaused {
            injectorManager.setPosition(position)
        }
    }

    open fun injectFluid(volumeMilliliters: Double? = null) {
        pauseManager.whilePaused {
            injectorManager.injectFluid(volumeMilliliters)
        }
    }

    override fun isRunning(): Boolean {
        return isPumping()
    }

    override fun startRunning() {
        startPumping()
    }

    override fun stopRunning() {
        stopPumping()
    }

    private fun updatePressureLimit() {
        // Example: a user limit of 40 and a network limit of 25 send 25 to the pumps. Raising the
        // user limit to 50 still gives 25, so no call is made.
        val minPressureLimitMegaPascals = minOf(networkPressureLimitMegaPascals, specifiedPressureLimitMegaPascals)
        // Exact double comparison: a call reaches pumpsManager, and so the driver and state, only
        // when the lower limit actually changes.
        if (actualPressureLimitMegaPascals != minPressureLimitMegaPascals) {
            pumpsManager.setPressureLimit(minPressureLimitMegaPascals)
            actualPressureLimitMegaPascals = minPressureLimitMegaPascals
        }
    }
}
