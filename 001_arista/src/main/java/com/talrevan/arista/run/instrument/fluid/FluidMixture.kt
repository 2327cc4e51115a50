/*
 * A fluid fraction in the range (0, 1] paired with an optional fluid id, compared by numeric value
 * so that different scales such as 0.5 and 0.50 count as equal.
 */
package com.talrevan.arista.run.instrument.fluid

import java.math.BigDecimal
import java.text.DecimalFormat

class FluidMixture(
    val percent: BigDecimal,
    val fluidId: Long?
) {


    init {
        // Zero or a negative value is rejected, 1 passes, and 1.5 is rejected.
        if (!(percent <= BigDecimal.ONE && percent > BigDecimal.ZERO)) {
            throw Exception("Percent must be greater than 0 and less than or equal to 1")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) {
            return false
        }
        other as FluidMixture

        if (percent.compareTo(other.percent) != 0) return false
        if (fluidId != other.fluidId) return false

        return true
    }

    override fun hashCode(): Int {
        // Stripping trailing zeros gives 0.5 and 0.50 the same hash, which matches equality by
        // compareTo.
        var result = percent.stripTrailingZeros().hashCode()
        result = 31 * result + (fluidId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "Mixture(Id: $fluidId, Percent: ${DecimalFormat("#.00").format(percent)})"
    }
}
