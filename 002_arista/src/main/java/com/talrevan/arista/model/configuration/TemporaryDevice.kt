/*
 * Base class for Column, Source and Destination that holds an optional id and a volume in
 * milliliters. Each of those subclasses overrides toString.
 */
package com.talrevan.arista.model.configuration

import com.talrevan.arista.transport.serialize.AristaSerializable

abstract class TemporaryDevice(
    val id: Long? = null,
    val volumeMilliliters: Double? = null,
): AristaSerializable {
    override fun toString(): String {
        return "Base Temporary Device $id"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Accepts any TemporaryDevice subclass, so only the id and the volume decide equality.
        if (other !is TemporaryDevice) return false

        if (id != other.id) return false
        if (volumeMilliliters != other.volumeMilliliters) return false

        return true
    }

    override fun hashCode(): Int {
        // For example, id 3 with a null volume gives 31 * 3 + 0 = 93.
        var result = id?.hashCode() ?: 0
        result = 31 * result + (volumeMilliliters?.hashCode() ?: 0)
        return result
    }
}
