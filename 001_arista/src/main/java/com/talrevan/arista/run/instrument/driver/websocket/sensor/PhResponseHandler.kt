/*
 * Converts readings under the "data" header into PhReading values. It takes the "ph" entry through
 * its string form into a BigDecimal and stamps it with the supplied date.
 */
package com.talrevan.arista.run.instrument.driver.websocket.sensor

import com.talrevan.arista.run.instrument.driver.websocket.client.response.ReadingResponseHandler
import com.talrevan.arista.run.instrument.sensor.ph.PhReading
import java.math.BigDecimal
import java.util.Date

class PhResponseHandler(private val phHandler: (PhReading) -> Unit) : ReadingResponseHandler("data") {
    override fun handleMessage(readings: Map<*, *>, currentDatetime: Date) {
        phHandler(PhReading(currentDatetime, BigDecimal(readings["ph"].toString())))
    }
}
