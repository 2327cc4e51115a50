/*
 * Auto-applied to Unit attributes: stores each unit's code and rebuilds a new instance from it
 * over the whole hierarchy, with null staying null.
 */
package com.talrevan.common.quantity

import javax.persistence.AttributeConverter
import javax.persistence.Converter

@Converter(autoApply = true)
class UnitAttributeConverter : AttributeConverter<Unit, String> {

    override fun convertToDatabaseColumn(unit: Unit?) = unit?.toString()

    override fun convertToEntityAttribute(code: String?) = code?.let { Unit(it) }
}
