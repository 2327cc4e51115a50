package com.talrevan.arista.model.instruction

/**
 * @param destinationId `null` to leave the destination unchanged.
 */
data class SetDestinationInstruction @JvmOverloads constructor(
  val destinationId: Long? = null
) : Instruction {
  /**
   * Any later destination instruction replaces this one, even with a different or null id.
   */
  override fun isOverwrittenBy(other: Instruction) =
    this === other || other is SetDestinationInstruction
}
