/*
 * Converts cumulative volume readings into PumpVolumeReading objects that carry both the running
 * total and the increment since the previous message. One instance must therefore see a single
 * run's stream in order.
 */
package com.talrevan.arista.run.instrument.driver.websocket.pumps

import com.talrevan.arista.run.exception.FatalException
import com.talrevan.arista.run.instrument.driver.websocket.client.response.ReadingResponseHandler
import com.talrevan.arista.run.instrument.pumps.PumpVolumeReading
import java.math.BigDecimal
import java.util.Date

class PumpVolumeResponseHandler(private val pumpVolumeHandler: (PumpVolumeReading) -> Unit
) : ReadingResponseHandler("pumpVolumeReadingFromFirmware") {

    /**
     * This starts at zero, so the first reading's interval equals its total.
     */
    private var lastVolumePumped = BigDecimal.ZERO

    override fun handleMessage(readings: Map<*, *>, currentDatetime: Date) {
        try {
            val totalVolume = BigDecimal(readings["volumeInMilliliters"].toString())
            // For example, totals 1.2 then 1.5 give intervals 1.2 then 0.3.
            val volumePumpedInInterval = totalVolume.subtract(lastVolumePumped)

            lastVolumePumped = totalVolume

            pumpVolumeHandler.invoke(PumpVolumeReading(
                    currentDatetime,
                    totalVolume,
                    volumePumpedInInterval))
        } catch (e: Exception) {
            // Wrapping the error as a FatalException makes the base class rethrow it instead of
            // converting it to a ReadingException.
            throw FatalException(e)
        }
    }
}
