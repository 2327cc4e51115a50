/*
 * Gives the current time through an open method that subclasses can override.
 */
package com.talrevan.common.util

import java.util.Date

open class DateProvider {

    open fun now() = Date()
}
