/*
 * Implements PumpsDriver by building named firmware commands with string parameters and sending
 * each one through sendCommandWithAckMessage on the shared WebSocketDriverClient. startPumping
 * registers the volume and statistic handlers before it resets accumulator 0 and requests
 * streaming and pumping. stopPumping stops streaming and pumping, then clears the registered
 * handlers. Each run gets a new PumpVolumeResponseHandler, so interval volumes restart from zero
 * together with the reset accumulator.
 */
package com.talrevan.arista.run.instrument.driver.websocket.pumps

import com.talrevan.arista.run.instrument.driver.websocket.client.WebSocketDriverClient
import com.talrevan.arista.run.instrument.driver.websocket.client.command.DriverCommandParameter
import com.talrevan.arista.run.instrument.driver.websocket.client.command.driverCommand
import com.talrevan.arista.run.instrument.pumps.PumpStatisticReading
import com.talrevan.arista.run.instrument.pumps.PumpVolumeReading
import com.talrevan.arista.run.instrument.pumps.PumpsDriver
import java.math.BigDecimal

class PumpsWebSocketDriver(private val driverClient: WebSocketDriverClient) : PumpsDriver {

    override fun setFlowRate(flowRateMillilitersPerMinute: Double) {
        driverClient.sendCommandWithAckMessage(
                driverCommand("SET_FLOW_RATE_IN_MILLILITERS_PER_MINUTE",
                        DriverCommandParameter("flowRateInMillilitersPerMinute", flowRateMillilitersPerMinute.toString())))
    }

    override fun setPressureLimit(pressureLimitMegaPascals: Double) {
        driverClient.sendCommandWithAckMessage(
                driverCommand("SET_PRESSURE_LIMIT_IN_MEGA_PASCALS",
                        DriverCommandParameter("pressureLimitInMegaPascals", pressureLimitMegaPascals.toString())))
    }

    override fun setPercentB(percentB: Double) {
        // Percent B is sent as an integer in hundredths of a percent, going through the decimal
        // string to avoid binary rounding. For example, 12.34 becomes 1234, and toInt drops any
        // further digits, so 12.345 also becomes 1234.
        val percentBHundredsPercent = BigDecimal(percentB.toString()).movePointRight(2).toInt()
        driverClient.sendCommandWithAckMessage(
                driverCommand("SET_GRADIENT_PERCENT_B",
                        DriverCommandParameter("gradientPercentBInHundredsPercent", percentBHundredsPercent.toString())))
    }

    override fun startPumping(
            pumpVolumeHandler: (PumpVolumeReading) -> Unit,
            pumpStatisticsHandler: (PumpStatisticReading) -> Unit) {

        // Registration comes before START_STREAMING, so the handlers are already in place when
        // streamed readings are requested.
        driverClient.registerResponseHandler(PumpVolumeResponseHandler(pumpVolumeHandler))
        driverClient.registerResponseHandler(PumpStatisticResponseHandler(pumpStatisticsHandler))
        // Reset the volume count of accumulator index 0 only
        driverClient.sendCommandWithAckMessage(
                driverCommand("RESET_VOLUME_PUMPED",
                        DriverCommandParameter("pumpVolumeAccumulatorIndex", "0")))
        driverClient.sendCommandWithAckMessage(driverCommand("START_STREAMING"))
        driverClient.sendCommandWithAckMessage(driverCommand("START_PUMPING"))
    }

    override fun stopPumping() {
        driverClient.sendCommandWithAckMessage(driverCommand("STOP_STREAMING"))
        driverClient.sendCommandWithAckMessage(driverCommand("STOP_PUMPING"))
        // Clearing happens only after both stop commands, so the next startPumping registers a new
        // volume handler with its baseline back at zero.
        driverClient.clearResponseHandlers()
    }
}
