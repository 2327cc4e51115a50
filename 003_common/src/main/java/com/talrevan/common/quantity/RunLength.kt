/*
 * Groups units whose category each subclass supplies, here Time and Volume.
 */
package com.talrevan.common.quantity

sealed class RunLength(code: String, shortName: String, unitCategory: UnitCategory) :
    Unit(code, shortName, unitCategory)
