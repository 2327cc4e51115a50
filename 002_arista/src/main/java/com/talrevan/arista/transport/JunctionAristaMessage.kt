package com.talrevan.arista.transport

import com.talrevan.arista.transport.serialize.AristaSerializable

/**
 * Messages sent from the Junction
 */
open class JunctionAristaMessage : AristaSerializable
