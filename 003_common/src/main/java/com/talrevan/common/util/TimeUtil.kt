/*
 * Converts a Date to a LocalDateTime in the JVM's default time zone, so the result depends on the
 * host's zone.
 */
package com.talrevan.common.util

import java.time.LocalDateTime
import java.time.ZoneId
import java.util.Date

object TimeUtil {
    fun convertToLocalDateTimeViaInstant(dateToConvert: Date): LocalDateTime = dateToConvert.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()
}
