package com.talrevan.arista.transport.message.junction

import com.talrevan.arista.transport.JunctionAristaMessage

/**
 * Message sent to Junction to resume the instrument control session.
 */
class ResumeMessage : JunctionAristaMessage()
