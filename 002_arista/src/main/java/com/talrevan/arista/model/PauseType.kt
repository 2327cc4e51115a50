/*
 * Groups string constants for pause kinds, readable through the companion without an instance.
 */
package com.talrevan.arista.model

class PauseType {
    companion object {
        const val info = "info"
        const val warn = "warn"
        const val error = "error"
        const val confirm = "confirm"
        const val silent = "silent"
    }
}
