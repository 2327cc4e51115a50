/*
 * Two flow-rate leaf units directly under Unit in the VOLUMETRIC_FLOW_RATE category, each
 * measuring volume per minute.
 */
package com.talrevan.common.quantity

sealed class VolumetricFlowRate(code: String, shortName: String) :
    Unit(code, shortName, UnitCategory.VOLUMETRIC_FLOW_RATE) {
    class MillilitersPerMinute : VolumetricFlowRate("MILLILITERS_PER_MINUTE", "ml/min")
    class LitersPerMinute : VolumetricFlowRate("LITERS_PER_MINUTE", "l/min")
}
