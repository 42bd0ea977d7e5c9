/*
 * Filters events with an on/off state over event classes. handle returns true only when an
 * on-event arrives while the state is already on.
 */
package com.elberex.core.events

abstract class SwitchableEvent {

    var isProcessEvent = false

    abstract fun switchStateOnClasses(): List<Class<*>>
    abstract fun switchStateOffClasses(): List<Class<*>>

    fun handle(event: AppEvent): Boolean {
        val isNew = switchStateOnClasses().any { it.isInstance(event) }
        when {
            // For example, AccessCodeNeeded passes and switches the state on, and a following
            // AccessCodeSkip is suppressed until AccessCodeEntered switches it off.
            isNew && isProcessEvent -> return true
            isNew -> isProcessEvent = true
            switchStateOffClasses().any { it.isInstance(event) } -> isProcessEvent = false
        }
        return false
    }

}
