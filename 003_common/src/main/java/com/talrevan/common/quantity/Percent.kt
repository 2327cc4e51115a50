/*
 * Two percent units that share one category, labelled "Decimal %" and "%" respectively.
 */
package com.talrevan.common.quantity

sealed class Percent(
    code: String,
    shortName: String
) : Unit(code, shortName, UnitCategory.PERCENT) {
    class DecimalPercent : Percent("DECIMAL_PERCENT", "Decimal %")
    class HundredsPercent : Percent("HUNDREDS_PERCENT", "%")
}
