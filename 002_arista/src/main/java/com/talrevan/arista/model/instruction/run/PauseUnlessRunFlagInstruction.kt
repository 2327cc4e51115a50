package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.model.PauseDetails
import com.talrevan.arista.model.instruction.Instruction

/**
 * An instruction that indicates that the run system should pause unless the given run [flag] is raised.
 * When [details.type]  is [PauseType.AUTOMATIC], the pause will automatically resolve once the given flag
 * is raised in the log stream.
 * When [details.type] is [PauseType.MANUAL], the experiment still waits for the flag, but will not automatically
 * resume.
 */
class PauseUnlessRunFlagInstruction(
    val flag: String? = null,
    val details: PauseDetails = PauseDetails()
) : Instruction {
    /**
     * Both the flag and the pause details must match, so the same flag with a different pause type
     * is a different instruction.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PauseUnlessRunFlagInstruction) return false
        if (flag != other.flag) return false
        if (details != other.details) return false
        return true
    }

    /**
     * details is never null, so its hash is used directly; only the flag needs a null fallback to
     * 0.
     */
    override fun hashCode(): Int {
        var result = flag?.hashCode() ?: 0
        result = 31 * result + details.hashCode()
        return result
    }
}
