package com.talrevan.arista.model.instruction

import com.talrevan.arista.transport.serialize.AristaSerializable

/**
 * An instruction for Arista's System Controller.
 */
interface Instruction : AristaSerializable {
  /**
   * Whether this instruction should be discarded once an instruction of the same type of [other]
   * is submitted.
   *
   * The default implementation just returns `true` if all the properties (if any) are equal.
   */
  fun isOverwrittenBy(other: Instruction) = this == other
}
