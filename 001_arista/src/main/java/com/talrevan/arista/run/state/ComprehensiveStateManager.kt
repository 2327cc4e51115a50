/*
 * Holds run-state values in a concurrent map keyed by Field and tells the listeners registered for
 * a field whenever that field is set or removed. updateState and removeState change the map inside
 * a fieldLocks block keyed by the field, then call triggerListeners, which hands each listener of
 * that field a copy of the whole map. getState reads the map directly, except for
 * SessionDurationField, which is computed from other stored fields rather than stored itself.
 */
package com.talrevan.arista.run.state

import com.talrevan.arista.run.state.field.PauseStartTimeField
import com.talrevan.arista.run.state.field.PausedField
import com.talrevan.arista.run.state.field.SessionDurationField
import com.talrevan.arista.run.state.field.SessionStartTimeField
import com.talrevan.arista.run.state.field.TotalPauseDurationField
import com.talrevan.arista.transport.message.arista.field.Field
import com.talrevan.common.util.DateProvider
import com.talrevan.common.util.concurrency.ConcurrentlySafeKeyAccessor
import com.talrevan.common.util.concurrency.ConcurrentlySafeKeys
import java.util.concurrent.ConcurrentHashMap

open class ComprehensiveStateManager(private val dateProvider: DateProvider = DateProvider()) : StateManager {
    private val fieldLocks = ConcurrentlySafeKeys()
    private val fieldValues = ConcurrentHashMap<Field, Any>()
    private val listeners = ConcurrentlySafeKeyAccessor(ConcurrentHashMap<Field, MutableList<RunStateChangeListener>>())

    open fun updateState(field: Field, value: Any) {
        fieldLocks.safelyDo(field) {
            fieldValues[field] = value
            triggerListeners(field)
        }
    }

    open fun removeState(field: Field) {
        fieldLocks.safelyDo(field) {
            fieldValues.remove(field)
            triggerListeners(field)
        }
    }

    /**
     * The end point for SessionDurationField is the current time unless PausedField is true, in
     * which case it is PauseStartTimeField; session start and total paused time (0 if unset) are
     * then subtracted. Example: start 1000, now 5000, total paused 500 gives 3500; if paused since
     * 4000 it gives 2500. SessionStartTimeField must already be stored.
     */
    override fun getState(field: Field): Any? {
        return when (field) {
            is SessionDurationField -> {
                //If it is paused, it should return the duration up to the time of pause.
                val currentOrPausedTime = if (getState(PausedField()) as Boolean? != true) dateProvider.now().time else (getState(PauseStartTimeField()) as Long)
                val sessionStartTime = getState(SessionStartTimeField()) as Long
                val totalPaused = (getState(TotalPauseDurationField()) as Long?) ?: 0L
                currentOrPausedTime - sessionStartTime - totalPaused
            }
            else -> fieldValues[field]
        }
    }

    override fun getSnapshot(): Map<Field, Any> {
        return fieldValues.toMap()
    }

    override fun registerStateChangeListener(field: Field, changeListener: RunStateChangeListener) {
        listeners.safelyDo(field) { listeners ->
            listeners.getOrPut(field) { mutableListOf() }.add(changeListener)
        }
    }

    override fun removeStateChangeListener(field: Field, changeListener: RunStateChangeListener) {
        listeners.safelyDo(field) { listeners ->
            listeners[field]!!.remove(changeListener)
        }
    }

    /**
     * This runs inside the writer's fieldLocks block, so the snapshot already includes the new
     * value or leaves out the removed one. Fields with no registered listeners send nothing.
     */
    private fun triggerListeners(field: Field) {
        listeners.safelyDo(field) { listeners ->
            if (listeners.containsKey(field)) {
                val snapShot = getSnapshot()
                listeners[field]!!.forEach { listener -> listener.runStateChanged(snapShot) }
            }
        }
    }
}
