/*
 * Units for how fast absorbance changes, per minute or per second, each in milli or whole
 * absorbance units. Each subclass fixes its code and short label, and all share the
 * ABSORBANCE_SLOPE category.
 */
package com.talrevan.common.quantity

sealed class AbsorbanceSlope(
    code: String,
    shortName: String
) : Unit(code, shortName, UnitCategory.ABSORBANCE_SLOPE) {
    class MilliAUPerMinute : AbsorbanceSlope("MILLIAU_PER_MINUTE", "mAU/min")
    class MilliAUPerSecond : AbsorbanceSlope("MILLIAU_PER_SECOND", "mAU/sec")
    class AUPerMinute : AbsorbanceSlope("AU_PER_MINUTE", "AU/min")
    class AUPerSecond : AbsorbanceSlope("AU_PER_SECOND", "AU/sec")
}
