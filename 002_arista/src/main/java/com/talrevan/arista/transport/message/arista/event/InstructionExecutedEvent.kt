/*
 * Event carrying the executed instruction plus session time and volume stamps; every constructor
 * parameter defaults to null.
 */
package com.talrevan.arista.transport.message.arista.event

import com.talrevan.arista.model.instruction.Instruction

class InstructionExecutedEvent(
	val instruction: Instruction? = null,
	sessionTimeInMilliseconds: Long? = null,
	sessionVolumeInMilliliters: Double? = null
) : EventMessage(sessionTimeInMilliseconds, sessionVolumeInMilliliters)
