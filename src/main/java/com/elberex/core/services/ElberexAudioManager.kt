/*
 * Converts the music stream volume between a 0–100 percentage and the device's volume steps, and
 * reports changes to a single listener. A ContentObserver on system settings runs on the main
 * looper, and every change it sees sends the current percentage to the listener. Unregistering
 * stops the observer but keeps the listener reference.
 */
package com.elberex.core.services

import android.content.Context
import android.database.ContentObserver
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class ElberexAudioManager @Inject constructor(@AppContext val context: Context) {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val contentObserver: ContentObserver
    private var listener: VolumeListener? = null

    init {
        val handler = Handler(Looper.getMainLooper())
        contentObserver = object : ContentObserver(handler) {
            override fun onChange(selfChange: Boolean) {
                super.onChange(selfChange)
                listener?.onVolumeChanged(getVolume())
            }
        }
    }

    fun setVolume(volumeLevel: Int) {
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Rounds to the nearest step, e.g. max 15 and level 50 give 7.5, which becomes 8.
        val value = Math.round(max.toFloat() * volumeLevel / 100)

        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, AudioManager.FLAG_SHOW_UI)
    }

    fun getVolume(): Int {
        val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
        val max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // E.g. 8 of 15 steps is 53.33, which becomes 53.
        return Math.round(currentVolume.toFloat() / max.toFloat() * 100)
    }

    fun registerVolumeListener(listener: VolumeListener) {
        this.listener = listener
        // Watches all system settings and their descendants, so the listener may be called when
        // volume has not changed.
        context.contentResolver.registerContentObserver(Settings.System.CONTENT_URI, true, contentObserver)
    }

    fun unregisterVolumeListener() {
        context.contentResolver.unregisterContentObserver(contentObserver)
    }
}
