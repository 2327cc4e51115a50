/*
 * Linear interpolation for decimals, dates and longs. Dates and longs are converted and blended in
 * decimal form.
 */
package com.talrevan.arista.run.instrument.sensor.reading

import java.math.BigDecimal
import java.util.Date

fun interpolate(start: BigDecimal, end: BigDecimal, fractionTowardEnd: BigDecimal): BigDecimal {
    // Linear blend start*(1-fraction)+end*fraction; start 10, end 20, fraction 0.3 gives 13.
    return start.multiply(BigDecimal.ONE.subtract(fractionTowardEnd)).add(end.multiply(fractionTowardEnd))
}

fun interpolate(first: Date, second: Date, ratio: BigDecimal): Date {
    return Date(interpolate(first.time, second.time, ratio))
}

fun interpolate(first: Long, second: Long, ratio: BigDecimal): Long {
    // toLong drops any fraction, so times 0 and 5 ms at ratio 0.5 give 2 ms.
    return interpolate(first.toBigDecimal(), second.toBigDecimal(), ratio).toLong()
}
