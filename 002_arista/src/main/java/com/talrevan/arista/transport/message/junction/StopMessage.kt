package com.talrevan.arista.transport.message.junction

import com.talrevan.arista.transport.JunctionAristaMessage

/**
 * Message sent to Junction to end any procedure being run or manual control.
 */
class StopMessage(val message: String? = null) : JunctionAristaMessage()
