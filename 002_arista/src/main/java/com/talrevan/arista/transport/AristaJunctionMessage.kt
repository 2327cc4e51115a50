package com.talrevan.arista.transport

import com.talrevan.arista.transport.serialize.AristaSerializable

/**
 * Messages sent to the Junction
 */
open class AristaJunctionMessage : AristaSerializable
