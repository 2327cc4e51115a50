/*
 * Turns each readings map under the detectorReadingsFromFirmware header into a BioReading. The
 * reading is stamped with the date supplied by ReadingResponseHandler and passed to the callback
 * the driver provides.
 */
package com.talrevan.arista.run.instrument.driver.websocket.sensor

import com.talrevan.arista.run.instrument.driver.websocket.client.response.ReadingResponseHandler
import com.talrevan.arista.run.instrument.sensor.bio.BioReading
import java.math.BigDecimal
import java.util.Date

class BioResponseHandler(private val bioHandler: (BioReading) -> Unit) :
        ReadingResponseHandler("detectorReadingsFromFirmware") {

    override fun handleMessage(readings: Map<*,*>, currentDatetime: Date) {
        // Each value goes through toString before BigDecimal, so a parsed Double such as 12.5
        // becomes 12.5. A missing key yields "null", which makes BigDecimal throw
        // NumberFormatException.
        bioHandler(BioReading(
            currentDatetime,
            BigDecimal(readings["absorbanceInMilliAu01"].toString()),
            BigDecimal(readings["absorbanceInMilliAu02"].toString()),
            BigDecimal(readings["conductivityInMilliSiemensPerCentimeter"].toString()),
            BigDecimal(readings["temperatureInCelsius"].toString())
        ))
    }
}
