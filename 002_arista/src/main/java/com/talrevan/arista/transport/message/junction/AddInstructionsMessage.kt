package com.talrevan.arista.transport.message.junction

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.transport.JunctionAristaMessage

/**
 * Message sent to Junction to add [instructions] to its end while maintaining
 * their original order.
 */
class AddInstructionsMessage(
    val instructions: List<Instruction>? = null,
) : JunctionAristaMessage()
