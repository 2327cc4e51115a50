package com.talrevan.arista.run.instrument.pause

/**
 * Something the [PauseManager] stops while the session is paused and starts again afterwards.
 */
abstract class Pausable {
    /**
     * Checked before stopping and before restarting, so neither action is applied twice.
     */
    abstract fun isRunning(): Boolean
    abstract fun startRunning()
    abstract fun stopRunning()
}
