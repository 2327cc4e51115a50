package com.talrevan.common.quantity

import kotlin.reflect.KClass

/**
 * Equality uses code, shortName and category, never instance identity, so freshly constructed
 * units compare equal.
 */
sealed class Unit(val code: String, val shortName: String, val unitCategory: UnitCategory) {

    override fun toString(): String {
        return code
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Unit) return false

        if (code != other.code) return false
        if (shortName != other.shortName) return false
        if (unitCategory != other.unitCategory) return false

        return true
    }

    override fun hashCode(): Int {
        var result = code.hashCode()
        result = 31 * result + shortName.hashCode()
        result = 31 * result + unitCategory.hashCode()
        return result
    }

    companion object {
        /**
         * Resolves a code such as "LITERS" to a new Liters instance, searching only under kClass, as
         * FlowRate.Volumetric and VolumetricFlowRate share codes; an unknown code throws rather
         * than returning null.
         */
        operator fun invoke(code: String, kClass: KClass<out Unit> = Unit::class): Unit {
            val unitClass = locateUnitClass(kClass, code)
            if (unitClass != null) {
                // Calls the first constructor with no arguments, which holds only while leaf units
                // take no parameters.
                return unitClass.constructors.first().call()
            } else {
                throw RuntimeException("Unable to determine unit from code '$code'")
            }
        }

        // Walks the sealed hierarchy and returns the first leaf class whose instance has the given code.
        private fun <U : Unit> locateUnitClass(
            kClass: KClass<U>,
            code: String
        ): KClass<out Unit>? {
            var found: KClass<*>? = null
            // Keeps the first non-null result; later siblings are still visited but cannot replace
            // it.
            kClass.sealedSubclasses.forEach {
                // Every leaf checked is instantiated just to read its code.
                found = found ?: if ((it as KClass<U>).isSealed) locateUnitClass(
                    it,
                    code
                ) else if (it.constructors.first().call().code == code) it else null
            }
            return found as KClass<out Unit>?
        }
    }
}
