package com.elberex.core.screens.videoplayer

import com.elberex.core.screens.videoplayer.exoPlayer.ScreenArea

/**
 * Gets the taps on the player's center bar.
 */
interface PlayerControlCenterBarClickListener {
    fun onSeekTo(timeMs: Long, direction: ScreenArea, isSeekByOneTap: Boolean)
    fun resetHideBarsTime()
}
