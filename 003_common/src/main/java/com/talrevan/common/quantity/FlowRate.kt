/*
 * Splits flow rates into volumetric and linear families, and each family passes its own category,
 * so ml/min and l/min share a category while cm/hr sits apart. Each leaf fixes its code and label,
 * so adding a rate means subclassing the matching family.
 */
package com.talrevan.common.quantity

sealed class FlowRate(
    code: String,
    shortName: String,
    unitCategory: UnitCategory
) : Unit(code, shortName, unitCategory) {

    sealed class Volumetric(
        code: String,
        shortName: String
    ) : FlowRate(code, shortName, UnitCategory.VOLUMETRIC_FLOW_RATE) {
        class MillilitersPerMinute : Volumetric("MILLILITERS_PER_MINUTE", "ml/min")
        class LitersPerMinute : Volumetric("LITERS_PER_MINUTE", "l/min")
    }

    sealed class Linear(
        code: String,
        shortName: String
    ) : FlowRate(code, shortName, UnitCategory.LINEAR_FLOW_RATE) {
        class CentimetersPerHour : Linear("CENTIMETERS_PER_HOUR", "cm/hr")
    }
}
