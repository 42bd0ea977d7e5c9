/*
 * A volume indicator that reads the music stream volume from the system AudioManager and converts
 * it to a whole-number percentage. It maps that percentage to one of three icons and to a
 * VolumeState. prepare sets the icon before it records the state, because setupVolumeIndicator
 * skips an icon that matches currentVolumeState and never updates that state itself. Any caller
 * that changes the icon later must keep currentVolumeState in step. setVolumeLevel drives only the
 * progress bar.
 */
package com.elberex.core.screens.videoplayer

import android.content.Context
import android.media.AudioManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatImageView

import com.elberex.core.R
import com.elberex.core.screens.videoplayer.exoPlayer.ExoPlayerVideoView.VolumeState

class PlayerControlVolumeBarView : LinearLayout {

    constructor(context: Context) : super(context) {
        prepare()
    }
    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        prepare()
    }
    constructor(context: Context, attributeSet: AttributeSet?, style: Int) : super(context, attributeSet, style) {
        prepare()
    }

    private val control = LayoutInflater.from(context).inflate(R.layout.layout_volume_control, this, true)

    private val volumeIndicator by lazy { control.findViewById<AppCompatImageView>(R.id.volume_indicator) }
    private val volumeLevel by lazy { control.findViewById<ProgressBar>(R.id.volume_level) }
    /**
     * Starting at VOLUME_UNDEF means the first setupVolumeIndicator call sets an icon for any
     * percentage that meets one of its checks.
     */
    var currentVolumeState = VolumeState.VOLUME_UNDEF
    private val icVolumeFull = R.drawable.ic_volume_full
    private val icVolumeMedium = R.drawable.ic_volume_medium
    private val icVolumeNone = R.drawable.ic_volume_none

    var audioManager: AudioManager? = null

    protected fun prepare() {
        audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager?.let { setupVolumeIndicator(getCurrentVolumePercentage(it)) }
        currentVolumeState = audioManager?.let { getVolumeState(getCurrentVolumePercentage(it)) } ?: VolumeState.VOLUME_UNDEF
    }

    /**
     * Above 50 maps to full, 1 to 49 to medium and 0 to none. Any value none of these match, such
     * as a negative one, falls through to VOLUME_UNDEF.
     */
    fun getVolumeState(currentVolumePercentage: Int): VolumeState {
        return when {
            currentVolumePercentage > 50 -> VolumeState.VOLUME_FULL
            currentVolumePercentage in 1..49 -> VolumeState.VOLUME_MEDIUM
            currentVolumePercentage == 0 -> VolumeState.VOLUME_NONE
            else -> VolumeState.VOLUME_UNDEF
        }
    }

    /**
     * Uses the same ranges as getVolumeState. Each check swaps the icon only when the remembered
     * state differs, and a value outside every range leaves the current icon in place.
     */
    fun setupVolumeIndicator(currentVolumePercentage: Int) {
        if(currentVolumePercentage > 50 && currentVolumeState != VolumeState.VOLUME_FULL) volumeIndicator.setImageResource(icVolumeFull)
        if(currentVolumePercentage in 1..49 && currentVolumeState != VolumeState.VOLUME_MEDIUM) volumeIndicator.setImageResource(icVolumeMedium)
        if(currentVolumePercentage in 0..0 && currentVolumeState != VolumeState.VOLUME_NONE) volumeIndicator.setImageResource(icVolumeNone)
    }

    fun getCurrentVolumePercentage(audioManager: AudioManager): Int {
        // Multiplies before dividing so integer division keeps precision: volume 7 of max 15 gives
        // 700 / 15 = 46, whereas 7 / 15 * 100 would give 0.
        return (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 100) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
    }

    /**
     * Writes the percentage straight to the progress bar without touching the icon or
     * currentVolumeState.
     */
    fun setVolumeLevel(currentVolumePercentage: Int) {
        volumeLevel.progress = currentVolumePercentage
    }
}
