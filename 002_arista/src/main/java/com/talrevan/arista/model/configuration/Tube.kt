/*
 * Describes a tube by its input and output device ids and port numbers plus a volume. With no
 * equals override, tubes compare by identity.
 */
package com.talrevan.arista.model.configuration

import com.talrevan.arista.transport.serialize.AristaSerializable

class Tube(
    val inputDeviceId: Long? = null,
    val inputPortNumber: Long? = null,
    val outputDeviceId: Long? = null,
    val outputPortNumber: Long? = null,
    val volumeMilliliters: Double? = null,
): AristaSerializable
