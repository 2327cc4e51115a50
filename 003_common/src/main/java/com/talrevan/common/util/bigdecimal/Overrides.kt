/*
 * Makes BigDecimal division round half-even to 20 decimal places and strip trailing zeros, so 1
 * divided by 4 gives 0.25.
 */
package com.talrevan.common.util.bigdecimal

import java.math.BigDecimal
import java.math.RoundingMode

operator fun BigDecimal.div(other: BigDecimal): BigDecimal = divide(other, 20, RoundingMode.HALF_EVEN).stripTrailingZeros()
