/*
 * Open, serializable, named list of instructions; equality stays by reference because equals is
 * not overridden.
 */
package com.talrevan.arista.model.procedure

import com.talrevan.arista.model.instruction.Instruction
import com.talrevan.arista.transport.serialize.AristaSerializable

open class Procedure(open val name: String? = null, open val instructions: List<Instruction>? = null) : AristaSerializable
