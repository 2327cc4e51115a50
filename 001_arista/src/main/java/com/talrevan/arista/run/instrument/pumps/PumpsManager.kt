/*
 * Drives the pumps through a PumpsDriver and records each command and reading in
 * PumpsStateManager. Each setter calls the driver first and then stores the value. The constructor
 * sends the initial flow rate, pressure limit and percent B this way before it registers state
 * listeners. Driver readings pass through wrapping handlers that update stored state before the
 * caller's handlers see them. The pumping status is kept in the state store, not in a field of
 * this class.
 */
package com.talrevan.arista.run.instrument.pumps

import com.talrevan.arista.run.instrument.pause.Pausable
import com.talrevan.arista.run.instrument.persistence.PumpsState
import com.talrevan.arista.transport.message.arista.field.run.pumps.PressureLimitField
import com.talrevan.arista.transport.message.arista.field.run.pumps.PumpingField

open class PumpsManager(
    initialPumpsState: PumpsState,
    private val driver: PumpsDriver,
    private val stateManager: PumpsStateManager,
    volumeHandler: (pumpVolumeReading: PumpVolumeReading) -> Unit,
    statisticHandler: (pumpStatisticReading: PumpStatisticReading) -> Unit
) : Pausable() {

    /**
     * Adds the segment volume, not the total, to the stored volume pumped, then passes the reading
     * on unchanged.
     */
    private val pumpVolumeHandler: (pumpVolumeReading: PumpVolumeReading) -> Unit = { pumpVolumeReading ->
        stateManager.increaseVolumePumped(pumpVolumeReading.segmentVolumeInMilliliters)
        volumeHandler(pumpVolumeReading)
    }
    private val pumpStatisticHandler: (pumpStatisticReading: PumpStatisticReading) -> Unit = { pumpStatisticReading ->
        stateManager.setActualFlowRate(pumpStatisticReading.flowRateInMillilitersPerMinute)
        stateManager.setPressure(pumpStatisticReading.pressureInMegaPascals)
        statisticHandler(pumpStatisticReading)
    }

    init {
        setFlowRate(initialPumpsState.flowRate)
        setPressureLimit(initialPumpsState.pressureLimit)
        setPercentB(initialPumpsState.percentB)
        // Runs after the three setters, so those initial writes are made before registerListeners
        // is called.
        initialPumpsState.registerListeners(stateManager)
    }

    open fun setFlowRate(flowRateMillilitersPerMinute: Double) {
        driver.setFlowRate(flowRateMillilitersPerMinute)
        stateManager.setTargetFlowRate(flowRateMillilitersPerMinute)
    }

    open fun setPressureLimit(pressureLimitMegaPascals: Double) {
        driver.setPressureLimit(pressureLimitMegaPascals)
        stateManager.setPressureLimit(pressureLimitMegaPascals)
    }

    open fun setPercentB(percent: Double) {
        driver.setPercentB(percent)
        stateManager.setPercentB(percent)
    }

    /**
     * The cast throws if the stored value is null or is not a Double; init stores a Double through
     * setPressureLimit before any caller can reach this.
     */
    fun getPressureLimit(): Double = stateManager.getState(PressureLimitField()) as Double

    fun startPumping() {
        startRunning()
    }

    fun stopPumping() {
        stopRunning()
    }

    fun isPumping(): Boolean {
        return isRunning()
    }

    override fun isRunning(): Boolean {
        // A missing value counts as not pumping, for example before the first start.
        return stateManager.getState(PumpingField()) as Boolean? ?: false
    }

    override fun startRunning() {
        driver.startPumping(
            pumpVolumeHandler,
            pumpStatisticHandler
        )
        // The flag is set only after the driver call returns, so if startPumping throws, the state
        // still reads as not pumping.
        stateManager.setPumping(true)
    }

    override fun stopRunning() {
        driver.stopPumping()
        stateManager.setPumping(false)
    }
}
