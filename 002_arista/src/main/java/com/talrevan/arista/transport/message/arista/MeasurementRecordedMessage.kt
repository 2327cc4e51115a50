/*
 * Mutable, nullable Junction-bound message that reports a measurement's type and value at a given
 * run time and volume.
 */
package com.talrevan.arista.transport.message.arista

import com.talrevan.arista.transport.AristaJunctionMessage

class MeasurementRecordedMessage(
    var runTimeInMilliseconds: Long? = null,
    var runVolumeInMilliliters: Double? = null,
    var type: String? = null,
    var value: Double? = null
) : AristaJunctionMessage()
