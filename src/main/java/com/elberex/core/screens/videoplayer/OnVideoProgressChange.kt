package com.elberex.core.screens.videoplayer

/**
 * Gets the moves of the player's seek bar.
 */
interface OnVideoProgressChange {
    fun seekTo(timeMs: Long)
    fun onSeekInProcess()
    fun onSeekFinish()
    fun onProgressChanged(timeMs: Long)
}
