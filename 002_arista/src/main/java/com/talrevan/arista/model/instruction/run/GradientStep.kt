package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.transport.serialize.AristaSerializable

/**
 * An element in the gradient steps of a [SetGradientInstruction].
 *
 * [percentB] The amount of solvent B to mix at this step.
 * The remainder would be fulfilled by the role of solvent A on this step.
 *
 * [stepLengthMilliliters] The total fluid volume that the gradient has to travel from this step to the next.
 */
class GradientStep(
    val percentB: Double? = null,
    val stepLengthMilliliters: Double? = null,
) : AristaSerializable
