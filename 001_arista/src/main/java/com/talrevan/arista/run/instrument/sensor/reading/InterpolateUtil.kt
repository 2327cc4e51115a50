package com.talrevan.arista.run.instrument.sensor.reading

import java.math.BigDecimal
import java.util.Date

fun interpolate(first: BigDecimal, second: BigDecimal, ratio: BigDecimal): BigDecimal {
    // Linear blend first*(1-ratio)+second*ratio; first 10, second 20, ratio 0.3 gives 13.
    return first.multiply(BigDecimal.ONE.subtract(ratio)).add(second.multiply(ratio))
}

fun interpolate(first: Date, second: Date, ratio: BigDecimal): Date {
    return Date(interpolate(first.time, second.time, ratio))
}

fun interpolate(first: Long, second: Long, ratio: BigDecimal): Long {
    // toLong drops any fraction, so interpolated millisecond times truncate toward zero.
    return interpolate(first.toBigDecimal(), second.toBigDecimal(), ratio).toLong()
}
