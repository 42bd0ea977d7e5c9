/*
 * Called with the new volume level when it changes.
 */
package com.elberex.core.services

interface VolumeListener {
    fun onVolumeChanged(volume: Int)
}
