package com.talrevan.arista.model.instruction

/**
 * @param pressureLimitMegaPascals `null` to leave the max pressure unchanged.
 */
data class SetPressureLimitInstruction @JvmOverloads constructor(
  val pressureLimitMegaPascals: Double? = null
) : Instruction {
  /**
   * Any later pressure-limit instruction replaces this one, so only the newest limit survives.
   */
  override fun isOverwrittenBy(other: Instruction) =
    this === other || other is SetPressureLimitInstruction
}
