/*
 * Parses each message as a JSON object. When the object has the responseHeader key, it turns that
 * entry's timestamp (epoch milliseconds) into a Date and passes the inner readings map to the
 * subclass hook. Messages without the key are left alone and return false.
 */
package com.talrevan.arista.run.instrument.driver.websocket.client.response

import com.fasterxml.jackson.databind.ObjectMapper
import com.talrevan.arista.run.exception.FatalException
import com.talrevan.arista.run.exception.ReadingException
import java.util.Date

abstract class ReadingResponseHandler(private val responseHeader: String) : ResponseHandler {

    override fun handleMessage(message: String): Boolean {
        val parsedMessage = ObjectMapper().readValue(message, Map::class.java)
        val containsKey = parsedMessage.containsKey(responseHeader)

        if (containsKey) {
            val readings = parsedMessage[responseHeader] as Map<*, *>
            try {
                // A missing timestamp becomes the string "null", so toLong throws and the failure
                // surfaces as a ReadingException.
                val currentDatetime = Date(readings["timestamp"].toString().toLong())

                handleMessage(readings, currentDatetime)
            } catch (e: FatalException) {
                throw e
            } catch (e: Exception) {
                throw ReadingException(e)
            }
        }

        return containsKey
    }

    protected abstract fun handleMessage(readings: Map<*, *>, currentDatetime: Date)
}
