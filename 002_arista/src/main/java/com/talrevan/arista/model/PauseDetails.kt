/*
 * Holds an optional message, affirmation and type for a pause and compares by value. Two instances
 * with the same strings, or null in the same fields, are equal and hash alike.
 */
package com.talrevan.arista.model

import com.talrevan.arista.transport.serialize.AristaSerializable

class PauseDetails(
    val message: String? = null,
    val affirmation: String? = null,
    val type: String? = null
) : AristaSerializable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PauseDetails) return false

        if (message != other.message) return false
        if (affirmation != other.affirmation) return false
        if (type != other.type) return false

        return true
    }

    override fun hashCode(): Int {
        // Null fields count as 0, so an all-null instance hashes to 0.
        var result = message?.hashCode() ?: 0
        result = 31 * result + (affirmation?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }
}
