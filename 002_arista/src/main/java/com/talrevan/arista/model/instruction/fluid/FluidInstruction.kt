package com.talrevan.arista.model.instruction.fluid

import com.talrevan.arista.model.instruction.Instruction

/**
 * an instruction that has to do with injecting fluid into the flow path, e.g. moving the rheodyne rotary valve,
 * or actuating the sampler probe
 */
interface FluidInstruction : Instruction
