package com.elberex.core.screens.videoplayer.exoPlayer

/**
 * Part of the player a tap fell on: left rewinds, right seeks forward, center toggles the bars.
 */
enum class ScreenArea {
    LEFT, CENTER, RIGHT, UNDEF
}
