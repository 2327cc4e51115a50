package com.talrevan.arista.model.instruction

/**
 * @param flowRateMillilitersPerMinute `null` to leave the flow rate unchanged.
 */
data class SetFlowRateInstruction @JvmOverloads constructor(
  val flowRateMillilitersPerMinute: Double? = null
) : Instruction {
  /**
   * Any later flow-rate instruction replaces this one, so only the newest requested rate survives.
   */
  override fun isOverwrittenBy(other: Instruction) =
    this === other || other is SetFlowRateInstruction
}
