package com.elberex.core.screens.videoplayer.volume_chahge_manager

/**
 * Told when the user presses a volume key.
 */
interface VolumeChangeListener {
    fun volumeChanged(type: VolumeChangeType)
}
