package com.talrevan.arista.transport.serialize

import com.fasterxml.jackson.databind.ObjectMapper

/**
 * A utility object for serializing and deserializing data to and from JSON.
 *
 * The JSON is produced by an [ObjectMapper] with default settings. The objects
 * must be serializable as defined by [AristaSerializable].
 */
class AristaSerializer {

    /**
     * One shared mapper with default settings; all three methods read or write through it.
     */
    private val mapper = ObjectMapper()

    /**
     * Serialize the [serializable] object to pretty printed JSON.
     */
    fun serialize(serializable: AristaSerializable): String =
        mapper.writerWithDefaultPrettyPrinter().writeValueAsString(serializable)

    /**
     * Deserialize a JSON object from [String] to an [AristaSerializable] object.
     *
     * In cases where the class type is known the type parameter version of
     * [deserialize] should be used.
     */
    fun deserialize(json: String): AristaSerializable =
        mapper.readValue(json, AristaSerializable::class.java)

    /**
     * Deserialize a JSON object from [String] to an object of the type [T].
     *
     * Use the single argument [deserialize] for polymorphism support.
     */
    fun <T : AristaSerializable> deserialize(json: String, type: Class<T>): T =
        mapper.readValue(json, type)
}
