/*
 * Stateless start command: all instances are equal, so any start overwrites another.
 */
package com.talrevan.arista.model.instruction

class StartPumpInstruction : Instruction {
  override fun equals(other: Any?) = this === other || other is StartPumpInstruction

  override fun hashCode() = javaClass.hashCode()
}
