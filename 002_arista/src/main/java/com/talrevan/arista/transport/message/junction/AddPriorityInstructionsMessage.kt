package com.talrevan.arista.transport.message.junction

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.transport.JunctionAristaMessage

/**
 * Message sent to Junction to add [instructions] to be executed before any
 * already pending instructions, maintaining their original order.
 */
class AddPriorityInstructionsMessage(
    val instructions: List<Instruction>? = null,
) : JunctionAristaMessage()
