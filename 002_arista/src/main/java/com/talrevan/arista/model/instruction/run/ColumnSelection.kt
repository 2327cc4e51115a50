package com.talrevan.arista.model.instruction.run

import com.talrevan.arista.transport.serialize.AristaSerializable

/**
 * Describes the column to put in line and whether to be in normal or reversed direction for an upcoming run.
 */
class ColumnSelection(val columnId: Long? = null, val reverse: Boolean = false) : AristaSerializable
