/*
 * Which volume key was pressed: up or down.
 */
package com.elberex.core.screens.videoplayer.volume_chahge_manager

enum class VolumeChangeType {
    VOLUME_UP, VOLUME_DOWN
}
