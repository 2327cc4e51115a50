/*
 * Marker interface with no members, passed to every executor.
 */
package com.talrevan.arista.run.instruction

interface InstructionContext
