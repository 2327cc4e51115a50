package com.talrevan.arista.transport.message.arista.field

import com.talrevan.arista.transport.serialize.AristaSerializable

/**
 * A named value of the run or fluid state. Fields are built anew wherever they are used as keys,
 * so two fields are equal when they are of the same class and have the same name.
 */
abstract class Field : AristaSerializable {
    abstract fun name(): String

    /**
     * A field of another class is never equal, even with the same name.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other.javaClass != javaClass) return false
        return name() == (other as Field).name()
    }

    /**
     * Mixes in the class, so fields of different classes with one name rarely share a hash.
     */
    override fun hashCode(): Int = 31 * javaClass.hashCode() + name().hashCode()

    override fun toString(): String = name()
}
