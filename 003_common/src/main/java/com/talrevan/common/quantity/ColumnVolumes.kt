/*
 * A run length counted in column volumes, which has a category of its own.
 */
package com.talrevan.common.quantity

class ColumnVolumes : RunLength("COLUMN_VOLUMES", "CV", UnitCategory.NUMBER_OF_COLUMN_VOLUMES)
