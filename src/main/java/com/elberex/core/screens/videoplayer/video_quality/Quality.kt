package com.elberex.core.screens.videoplayer.video_quality

/**
 * Video quality; the name is what QualityController keeps in the store.
 */
enum class Quality {
    SD, HD
}
