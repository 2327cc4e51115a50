/*
 * Turns pumpStatisticReadingsFromFirmware messages into PumpStatisticReading objects and passes
 * each one to the callback. Flow rate and pressure are parsed from their string forms.
 */
package com.talrevan.arista.run.instrument.driver.websocket.pumps

import com.talrevan.arista.run.instrument.driver.websocket.client.response.ReadingResponseHandler
import com.talrevan.arista.run.instrument.pumps.PumpStatisticReading
import java.math.BigDecimal
import java.util.Date

class PumpStatisticResponseHandler(private val pumpStatisticsHandler: (PumpStatisticReading) -> Unit
) : ReadingResponseHandler("pumpStatisticReadingsFromFirmware") {

    override fun handleMessage(readings: Map<*, *>, currentDatetime: Date) {
        // Building the BigDecimal from the string keeps the digits as sent, so "0.35" stays
        // exactly 0.35. A missing or malformed value becomes a ReadingException in the base class.
        val flowRateInMillilitersPerMinute = BigDecimal(readings["flowRateInMillilitersPerMinute"].toString())
        pumpStatisticsHandler.invoke(PumpStatisticReading(
                currentDatetime,
                flowRateInMillilitersPerMinute,
                BigDecimal(readings["pressureInMegaPascals"].toString())))
    }
}
