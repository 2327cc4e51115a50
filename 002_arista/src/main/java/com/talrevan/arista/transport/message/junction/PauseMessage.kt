package com.talrevan.arista.transport.message.junction

import com.talrevan.arista.model.PauseDetails
import com.talrevan.arista.transport.JunctionAristaMessage

/**
 * Message sent to Junction to pause the instrument control session.
 */
class PauseMessage(
    val details: PauseDetails = PauseDetails(),
) : JunctionAristaMessage()
