package com.talrevan.arista.model.instruction

/**
 * Instruction to abort the current instrument run.
 *
 * @param message Optional message.
 */
data class AbortInstruction @JvmOverloads constructor(
  val message: String? = null
) : Instruction {
  /**
   * Any later abort replaces this one whatever its message, so only the newest abort is kept.
   */
  override fun isOverwrittenBy(other: Instruction) =
    this === other || other is AbortInstruction
}
