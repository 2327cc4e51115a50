/*
 * Units for how fast conductivity changes, in millisiemens per centimeter per second or per
 * minute, all in one shared category.
 */
package com.talrevan.common.quantity

sealed class ConductivitySlope(
    code: String,
    shortName: String
) : Unit(code, shortName, UnitCategory.CONDUCTIVITY_SLOPE) {

    class MilliSiemensPerCentimeterPerSecond : ConductivitySlope("MILLISIEMENS_PER_CENTIMETER_PER_SECOND", "mS/(cm·sec)")

    class MilliSiemensPerCentimeterPerMinute : ConductivitySlope("MILLISIEMENS_PER_CENTIMETER_PER_MINUTE", "mS/(cm·min)")
}
