/*
 * Holds volume listeners and passes each VolumeChangeType to every registered listener in the
 * order added.
 */
package com.elberex.core.screens.videoplayer.volume_chahge_manager

import javax.inject.Singleton

@Singleton
class VolumeStateChangeManager {
    var listeners: MutableList<VolumeChangeListener> = ArrayList()

    fun addListener(listener: VolumeChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: VolumeChangeListener) {
        listeners.remove(listener)
    }

    fun notify(type: VolumeChangeType) {
        // Listeners run synchronously on the calling thread, and one added twice is called twice.
        listeners.forEach {
            it.volumeChanged(type)
        }
    }
}
