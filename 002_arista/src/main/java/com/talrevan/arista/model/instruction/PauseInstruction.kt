/*
 * Pause instruction, overwritten only by another pause with equal details.
 */
package com.talrevan.arista.model.instruction

import com.talrevan.arista.model.PauseDetails

data class PauseInstruction(
  val details: PauseDetails = PauseDetails()
) : Instruction
