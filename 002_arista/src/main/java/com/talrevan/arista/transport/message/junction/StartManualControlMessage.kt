package com.talrevan.arista.transport.message.junction

import com.talrevan.arista.transport.JunctionAristaMessage

/**
 * Message sent to Junction to start the manual control session.
 */
open class StartManualControlMessage : JunctionAristaMessage()
