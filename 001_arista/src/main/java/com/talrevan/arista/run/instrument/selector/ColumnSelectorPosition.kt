package com.talrevan.arista.run.instrument.selector

/**
 * The positions of one column selector that put a column in line forward and reversed.
 */
class ColumnSelectorPosition(val deviceId: Long, val standardPosition: Long, val reversePosition: Long)
