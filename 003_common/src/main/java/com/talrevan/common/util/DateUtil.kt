/*
 * Shifts a Date by a signed amount of one Calendar field, using a default-zone Calendar that
 * carries any overflow into the larger fields.
 */
package com.talrevan.common.util

import java.util.Calendar
import java.util.Date

fun addDays(date: Date, days: Int) = add(date, Calendar.DATE, days)
fun addMinutes(date: Date, minutes: Int) = add(date, Calendar.MINUTE, minutes)
fun addSeconds(date: Date, seconds: Int) = add(date, Calendar.SECOND, seconds)

fun add(date: Date, type: Int, amount: Int): Date {
    val calendar = Calendar.getInstance()
    calendar.time = date
    calendar.add(type, amount)
    return calendar.time
}
