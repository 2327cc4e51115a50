package com.talrevan.arista.model.instruction

/**
 * @param percentB `null` to leave the mobile phase composition ratio unchanged.
 */
data class SetPercentBInstruction @JvmOverloads constructor(
  val percentB: Double? = null
) : Instruction {
  /**
   * Any later percent-B instruction replaces this one, so only the newest composition survives.
   */
  override fun isOverwrittenBy(other: Instruction) =
    this === other || other is SetPercentBInstruction
}
