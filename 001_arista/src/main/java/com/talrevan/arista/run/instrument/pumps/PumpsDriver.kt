/*
 * Device-level pump control: setters for flow rate, pressure limit and percent B, plus starting
 * and stopping the pumps, with readings returned through the two callbacks given to startPumping.
 */
package com.talrevan.arista.run.instrument.pumps

import com.talrevan.arista.run.instrument.driver.DeviceDriver

interface PumpsDriver : DeviceDriver {
    fun setFlowRate(flowRateMillilitersPerMinute: Double)
    fun setPressureLimit(pressureLimitMegaPascals: Double)
    fun setPercentB(percentB: Double)
    fun startPumping(
        pumpVolumeHandler: (pumpVolumeReading: PumpVolumeReading) -> Unit,
        pumpStatisticsHandler: (pumpStatisticReading: PumpStatisticReading) -> Unit
    )
    fun stopPumping()
}
