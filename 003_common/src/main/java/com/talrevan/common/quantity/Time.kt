/*
 * Six time leaf units, nanoseconds to hours, under RunLength with the TIME category, matched by
 * code lookup.
 */
package com.talrevan.common.quantity

sealed class Time(code: String, shortName: String) :
    RunLength(code, shortName, UnitCategory.TIME) {
    class Nanoseconds : Time("NANOSECONDS", "nsec")
    class Microseconds : Time("MICROSECONDS", "µsec")
    class Milliseconds : Time("MILLISECONDS", "msec")
    class Seconds : Time("SECONDS", "sec")
    class Minutes : Time("MINUTES", "min")
    class Hours : Time("HOURS", "hour")
}
