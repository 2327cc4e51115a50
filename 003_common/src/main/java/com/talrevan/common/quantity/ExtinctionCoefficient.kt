/*
 * A single extinction coefficient unit, expressed in AU·ml per mg·cm.
 */
package com.talrevan.common.quantity

class ExtinctionCoefficient : Unit("AU_MILLILITERS_PER_MILLIGRAM_CENTIMETER", "(AU·ml)/(mg·cm)", UnitCategory.EXTINCTION_COEFFICIENT)
