/*
 * Gathers nullable lists of columns, sources, destinations and tubes, plus a pumpChannels map, in
 * open properties. With no equals override, instances compare by identity.
 */
package com.talrevan.arista.model.configuration

import com.talrevan.arista.transport.serialize.AristaSerializable

open class InstrumentConfiguration(
    open val columns: List<Column>? = null,
    open val sources: List<Source>? = null,
    open val destinations: List<Destination>? = null,
    open val tubes: List<Tube>? = null,
    open val pumpChannels: Map<Long, Channel>? = null,
): AristaSerializable
