/*
 * The pH unit, in its own category, with an empty short label.
 */
package com.talrevan.common.quantity

class PH : Unit("PH", "", UnitCategory.PH)
