/*
 * Signals a unit pair with no defined conversion, naming both units by their short names in the
 * message.
 */
package com.talrevan.common.quantity.converter

import com.talrevan.common.exception.HumanReadableRuntimeException
import com.talrevan.common.quantity.Unit

class UnsupportedConversionException(fromUnit: Unit, toUnit: Unit): HumanReadableRuntimeException("Unable to convert from " + fromUnit.shortName + " to " + toUnit.shortName)
