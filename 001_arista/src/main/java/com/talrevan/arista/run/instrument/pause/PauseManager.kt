package com.talrevan.arista.run.instrument.pause

/**
 * Stops the registered pausables for a session pause or for the length of a block, and restarts
 * those that were running once neither holds them stopped any more.
 */
class PauseManager {
    /**
     * Every field below is guarded by this lock.
     */
    private val lock = Any()
    private val pausables = mutableListOf<Pausable>()
    private var finalized = false
    private var sessionPaused = false
    /**
     * How many [whilePaused] blocks are running; only the outermost one stops and restarts.
     */
    private var pausedBlocks = 0
    /**
     * Only the pausables that were running when they were stopped are restarted. The others stay
     * stopped.
     */
    private var stoppedPausables = listOf<Pausable>()

    fun <T : Pausable> registerPausable(pausable: T): T = synchronized(lock) {
        if (finalized) {
            throw Exception("Pausables cannot be registered once the pause manager is finalized.")
        }
        pausables.add(pausable)
        pausable
    }

    /**
     * Closes registration; pausing is possible from then on.
     */
    fun finalize() {
        synchronized(lock) { finalized = true }
    }

    fun pause() = synchronized(lock) {
        checkFinalized()
        if (!sessionPaused) {
            sessionPaused = true
            // Inside a block the pausables are already stopped.
            if (pausedBlocks == 0) {
                stopRunningPausables()
            }
        }
    }

    fun resume() = synchronized(lock) {
        checkFinalized()
        if (sessionPaused) {
            sessionPaused = false
            // Inside a block the outermost block restarts them when it ends.
            if (pausedBlocks == 0) {
                restartStoppedPausables()
            }
        }
    }

    /**
     * Runs [block] with the pausables stopped. Blocks nest, and a session pause taken before or
     * during the block outlasts it.
     */
    fun <T> whilePaused(block: () -> T): T {
        synchronized(lock) {
            checkFinalized()
            // The count is compared before the increment, so only the outermost block stops the
            // pausables, and not when a session pause already stopped them.
            if (pausedBlocks++ == 0 && !sessionPaused) {
                stopRunningPausables()
            }
        }
        try {
            // The block runs outside the lock, so pause and resume can be called during it.
            return block()
        } finally {
            synchronized(lock) {
                // The pausables restart only when the last block ends and no session pause holds
                // them.
                if (--pausedBlocks == 0 && !sessionPaused) {
                    restartStoppedPausables()
                }
            }
        }
    }

    private fun checkFinalized() {
        if (!finalized) {
            throw Exception("The pause manager must be finalized before pausing.")
        }
    }

    private fun stopRunningPausables() {
        stoppedPausables = pausables.filter { it.isRunning() }
        stoppedPausables.forEach { it.stopRunning() }
    }

    private fun restartStoppedPausables() {
        // The list is cleared before restarting, so a later stop records afresh.
        val restarting = stoppedPausables
        stoppedPausables = listOf()
        // Any pausable already started by something else is skipped.
        restarting.filter { !it.isRunning() }.forEach { it.startRunning() }
    }
}
