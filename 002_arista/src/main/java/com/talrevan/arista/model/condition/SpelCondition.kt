/*
 * Wraps one expression string, empty by default, with equality and hash based only on it.
 */
package com.talrevan.arista.model.condition

class SpelCondition(
    val expression: String? = ""
) : Condition {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SpelCondition) return false

        if (expression != other.expression) return false

        return true
    }

    override fun hashCode(): Int {
        // A null expression hashes to 0, while the empty default uses the string's own hash.
        return expression?.hashCode() ?: 0
    }
}
