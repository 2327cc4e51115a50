/*
 * Enumerates the values that InstrumentConfiguration's pumpChannels map assigns to its Long keys.
 */
package com.talrevan.arista.model.configuration

enum class Channel {
    INJECTION,
    A,
    B,
}
