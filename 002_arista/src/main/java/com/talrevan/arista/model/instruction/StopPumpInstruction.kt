/*
 * Stateless stop command; the class hash keeps all-equal instances hashing alike.
 */
package com.talrevan.arista.model.instruction

class StopPumpInstruction : Instruction {
  override fun equals(other: Any?) = this === other || other is StopPumpInstruction

  override fun hashCode() = javaClass.hashCode()
}
