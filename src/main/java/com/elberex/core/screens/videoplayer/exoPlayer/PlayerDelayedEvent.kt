/*
 * One-shot trigger keyed to playback time: setActiveOn arms a deadline, and onTimeChanged calls
 * the callback once, on the first time strictly past it.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

class PlayerDelayedEvent(val callback: () -> Unit) {
    private var delayedTimeMs: Long = 0

    var isAvailable = true
        private set

    fun onTimeChanged(timeMs: Long) {
        if (!isAvailable) return
        if (timeMs > delayedTimeMs) {
            isAvailable = false
            callback.invoke()
        }
    }

    fun setActiveOn(timeMs: Long) {
        isAvailable = true
        delayedTimeMs = timeMs
    }
}
