/*
 * Shares one audio-focus request among registered listeners. The first registration requests
 * AUDIOFOCUS_GAIN, and removing the last listener abandons the request. System focus changes are
 * fanned out to every listener as gain or loss callbacks. isFocusListen records whether a request
 * is outstanding, so further additions do not request focus again.
 */
package com.elberex.core.providers

import android.content.Context
import android.media.AudioManager
import androidx.media.AudioFocusRequestCompat
import androidx.media.AudioManagerCompat
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AudioFocusListener @Inject constructor(
    val context: Context
) : AudioManager.OnAudioFocusChangeListener {
    /**
     * A set, so adding the same listener twice registers it once and a single remove drops it.
     */
    private val listeners: MutableSet<OnAudioFocusChangeListener> = mutableSetOf()
    private val focusListener: AudioFocusRequestCompat = AudioFocusRequestCompat.Builder(AudioManager.AUDIOFOCUS_GAIN).setOnAudioFocusChangeListener(this).build()
    private var isFocusListen = false

    fun addListener(listener: OnAudioFocusChangeListener) {
        listeners.add(listener)
        updateFocusListener()
    }

    fun removeListener(listener: OnAudioFocusChangeListener) {
        listeners.remove(listener)
        updateFocusListener()
    }

    override fun onAudioFocusChange(focusChange: Int) {
        listeners.forEach { listener ->
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> listener.onFocusGain()
                // Transient and permanent loss both map to onFocusLoss; other codes, such as
                // ducking, reach no listener.
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS -> listener.onFocusLoss()
            }
        }
    }

    private fun updateFocusListener() {
        if (listeners.size > 0) {
            if (!isFocusListen) {
                beginFocusListener()
            }
        } else {
            // Runs whenever the set is empty, whether or not a request is outstanding.
            stopFocusListener()
        }
    }

    private fun beginFocusListener() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        AudioManagerCompat.requestAudioFocus(audioManager, focusListener)
        isFocusListen = true
    }

    private fun stopFocusListener() {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        AudioManagerCompat.abandonAudioFocusRequest(audioManager, focusListener)
        isFocusListen = false
    }
}
