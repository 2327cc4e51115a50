package com.talrevan.arista.transport.serialize

import com.fasterxml.jackson.annotation.JsonTypeInfo

/**
 * Marks a class that [AristaSerializer] reads and writes. The concrete class is written in the
 * `@class` property, so messages, instructions, conditions, fields and triggers read back as the
 * same classes wherever they are nested.
 */
@JsonTypeInfo(use = JsonTypeInfo.Id.CLASS)
interface AristaSerializable
