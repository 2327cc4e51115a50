package com.talrevan.arista.transport.message.arista.event.error

import com.talrevan.arista.model.instruction.Instruction

/**
 * An event sent from Arista to indicate that an [Instruction] was unable to be executed properly.
 *
 * @property instruction The [Instruction] that was unable to be executed properly.
 */
class InstructionError(
      val instruction: Instruction? = null,
      exception: Exception? = null,
      sessionTimeInMilliseconds: Long? = null,
      sessionVolumeInMilliliters: Double? = null
) : ErrorEvent(exception, sessionTimeInMilliseconds, sessionVolumeInMilliliters)
