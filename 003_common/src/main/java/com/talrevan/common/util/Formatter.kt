/*
 * Parses and formats dates and times with fixed patterns, each formatter bound to one zone. Both
 * constructors set zoneId and then call initializeFormatters, so every formatter field is filled
 * before any other method runs, which the !! calls rely on. Values that carry an instant, such as
 * an Instant or ZonedDateTime, are shown in zoneId, while LocalDate and LocalDateTime are printed
 * as written. formatInterval does not use the zone.
 */
package com.talrevan.common.util

import java.text.DecimalFormat
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.Temporal
import java.time.temporal.TemporalAccessor
import java.util.Date

class Formatter {

    companion object {
        // A default zone that's a combination of Eastern Standard and Daylight Time, depending on the time of year
        val AMERICA_ZONE = ZoneId.of("America/New_York")

        @JvmStatic
        fun main(args: Array<String>) {
            val formatter = Formatter(ZoneId.of("UTC"))

            var date = formatter.convertTimeMillisToDate(1605891970545)

            println(date)

            date = formatter.convertTimeMillisToDate(1606532399000)

            println(date)

            var now = Instant.now()

            var zonedDateTime = now.atZone(ZoneId.of("UTC"))
            println(zonedDateTime)

            zonedDateTime = Instant.now().atZone(AMERICA_ZONE)
            println(zonedDateTime)

            println(formatter.formatDefaultDateTime(now))

            zonedDateTime = Instant.ofEpochMilli(1606445999000).atZone(AMERICA_ZONE)
            println(formatter.formatDefaultDateTime(zonedDateTime))

            zonedDateTime = Instant.ofEpochMilli(1606445999000).atZone(ZoneId.of("UTC"))
            println(formatter.formatDefaultDateTime(zonedDateTime))

            val defaultDateTime = formatter.formatDefaultDateTime(1606445999000)
            println(defaultDateTime)

            println(formatter.formatDefaultDateTime(LocalDateTime.now()))

            println(formatter.formatDefaultDate(LocalDate.now()))

            // The text matches the default pattern HH:mm:ss MM/dd/yyyy, so this prints a
            // LocalDateTime for 21 November 2019 at 23:03:05.
            println(formatter.parseDefaultDateTime("23:03:05 11/21/2019"))
        }
    }

    /**
     * Reassigning zoneId leaves the existing formatters on the old zone until initializeFormatters
     * runs again.
     */
    var zoneId: ZoneId
    protected val df: DecimalFormat = DecimalFormat(".##")

    protected var defaultDateTimeFormatter: DateTimeFormatter? = null
    protected var defaultDateFormatter: DateTimeFormatter? = null
    protected var userFriendDateTimeFormatter: DateTimeFormatter? = null
    protected var userFriendDateFormatter: DateTimeFormatter? = null
    protected var extDateTimeFormatter: DateTimeFormatter? = null
    protected var dateTimeFormatter: DateTimeFormatter? = null
    protected var dateFormatter: DateTimeFormatter? = null

    constructor() {
        zoneId = AMERICA_ZONE
        initializeFormatters()
    }

    /**
     *
     * @param zoneId that dates and times should be parsed/formatted in. Pass LocalDate/LocalTime or Temporal fields if timezone operations are not required.
     */
    constructor(zoneId: ZoneId) {
        this.zoneId = zoneId
        initializeFormatters()
    }

    protected fun initializeFormatters() {

        defaultDateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm:ss MM/dd/yyyy").withZone(zoneId)
        defaultDateFormatter = DateTimeFormatter.ofPattern("MM/dd/yyyy").withZone(zoneId)

        // Uses a twelve-hour clock with AM/PM and an abbreviated day name in the default locale,
        // e.g. Thu, 21 Nov 2019, 11:03 PM in English.
        userFriendDateTimeFormatter = DateTimeFormatter.ofPattern("EEE, d MMM yyyy, hh:mm a").withZone(zoneId)
        userFriendDateFormatter = DateTimeFormatter.ofPattern("EEE, d MMM yyyy").withZone(zoneId)

        // Accepts an ISO local date-time followed by an optional offset in any of three shapes,
        // tried in order: +01:00, +0100, or +01, with Z for zero.
        extDateTimeFormatter = DateTimeFormatterBuilder().append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            .optionalStart()
            .appendOffset("+HH:MM", "+00:00")
            .optionalEnd()
            .optionalStart()
            .appendOffset("+HHMM", "+0000")
            .optionalEnd()
            .optionalStart()
            .appendOffset("+HH", "Z")
            .optionalEnd()
            .toFormatter().withZone(zoneId)

        // The trailing Z is a literal character, not an offset, so parsing keeps the written wall
        // time, and formatting an Instant writes it in zoneId yet still appends Z.
        dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(zoneId)

        dateFormatter = DateTimeFormatter.ofPattern("yyyy-MM-dd").withZone(zoneId)
    }

    fun parseDefaultDateTime(dateTime: String?): LocalDateTime {
        return LocalDateTime.parse(dateTime, defaultDateTimeFormatter)
    }

    /**
     * Truncates the instant to midnight of its calendar day in zoneId, so in UTC 15:00 on a day
     * becomes 00:00 UTC that same day; a null millis throws NullPointerException.
     */
    fun convertTimeMillisToDate(millis: Long?): Date {
        val zoned = Instant.ofEpochMilli(millis!!).atZone(zoneId)
        val localDate = zoned.toLocalDate()
        return Date.from(localDate.atStartOfDay().atZone(zoneId).toInstant())
    }

    fun parseDefaultDate(date: String?): LocalDate {
        return LocalDate.parse(date, defaultDateFormatter)
    }

    fun parseDateTime(dateTime: String?): LocalDateTime {
        return LocalDateTime.parse(dateTime, dateTimeFormatter)
    }

    fun parseDate(date: String?): LocalDate {
        return LocalDate.parse(date, dateFormatter)
    }

    /**
     * Only the date part is kept, and the written date is returned as is without being shifted by
     * the parsed offset.
     */
    fun parseExtendedDate(date: String?): LocalDate {
        return LocalDate.parse(date, extDateTimeFormatter)
    }

    /**
     * @param datetime must be in iso date time form, e.g. 2015-04-20T11:30:00.111-04:00
     * @return a TemporalAccessor object that can be used to build a date/time
     */
    fun parseIsoDateTimeOffset(datetime: String?): TemporalAccessor {
        // Uses the ISO offset pattern directly, so zoneId plays no part and the result keeps the
        // offset from the text.
        return DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(datetime)
    }

    /**
     * @param temporal the date/time to format
     * @return a string representation of a date, for a user to see
     */
    fun formatUserFriendlyDateTime(temporal: Temporal?): String {
        return userFriendDateTimeFormatter!!.format(temporal)
    }

    /**
     * @param temporal the date to format
     * @return a user friendly date string
     */
    fun formatUserFriendlyDate(temporal: Temporal?): String {
        return userFriendDateFormatter!!.format(temporal)
    }

    fun formatDefaultDateTime(epochMillis: Long?): String {
        // The millis are placed in zoneId before formatting, so the same value prints different
        // clock times in different zones.
        return defaultDateTimeFormatter!!.format(Instant.ofEpochMilli(epochMillis!!).atZone(zoneId))
    }

    fun formatDefaultDateTime(temporal: Temporal?): String {
        return defaultDateTimeFormatter!!.format(temporal)
    }

    fun formatDefaultDate(temporal: Temporal?): String {
        return defaultDateFormatter!!.format(temporal)
    }

    fun formatDate(temporal: Temporal?): String {
        return dateFormatter!!.format(temporal)
    }

    /**
     * Splits the duration into days, hours, minutes and whole seconds, each taken from what the
     * larger units leave, and joins the nonzero parts; e.g. 90061 s gives 1d, 1h, 1min, 1s and
     * 3600 s gives 1h.
     */
    fun formatInterval(duration: Duration): String {

        val days = duration.toDays()
        var remaining = duration.minusDays(days)
        val hours = remaining.toHours()
        remaining = remaining.minusHours(hours)
        val minutes = remaining.toMinutes()
        remaining = remaining.minusMinutes(minutes)
        // Fractions of a second are dropped, so a duration under one second yields an empty
        // string.
        val seconds = remaining.seconds

        val daysDisplay = if (days == 0L) "" else "${days}d, "
        val hoursDisplay = if (hours == 0L) "" else "${hours}h, "
        val minutesDisplay = if (minutes == 0L) "" else "${minutes}min, "
        val secondsDisplay = if (seconds == 0L) "" else "${seconds}s, "

        val interval = daysDisplay + hoursDisplay + minutesDisplay + secondsDisplay
        // Each part ends with a comma and a space, so the last two characters are cut unless
        // nothing was added.
        if (interval.isEmpty()) return interval
        return interval.substring(0, interval.length - 2)
    }
}
