/*
 * A dimensionless count unit whose short label is empty.
 */
package com.talrevan.common.quantity

class Number : Unit("NUMBER", "", UnitCategory.NUMBER)
