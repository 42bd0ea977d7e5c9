/*
 * Gives the video player presenter one entry point to network state, downloaded-file lookup and
 * audio focus. Each of the three providers is fetched once from the application's assembly when
 * the interactor is created. Every method forwards straight to one of them with no logic of its
 * own. Callers must pair each add with a remove, as the presenter does in showed and hided.
 */
package com.elberex.core.screens.videoplayer.exoPlayer

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.AudioFocusListener
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.providers.OnAudioFocusChangeListener
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

open class ExoPlayerVideoInteractor : Interactor() {

    /**
     * The providers are resolved at construction, so the assembly must already hold them before
     * this interactor is created.
     */
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(
        NetworkStateProvider::class.java
    )

    private val fileStateProvider = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)

    private val audioFocusListener = BaseApp.getApplication().assembly.getInstance(AudioFocusListener::class.java)

    fun isOnline() = networkStateProvider.isConnected()

    fun addNetworkStateListener(listener: NetworkStateListener) {
        networkStateProvider.addListener(listener)
    }

    fun removeNetworkStateListener(listener: NetworkStateListener) {
        networkStateProvider.removeListener(listener)
    }

    fun isDownloaded(file: ApiFile) = fileStateProvider.isDownloaded(file)

    fun getLocalFile(file: ApiFile) = fileStateProvider.getLocalFile(file)

    /**
     * These register audio focus listeners on the AudioFocusListener provider.
     */
    fun addAudioFocusListener(listener: OnAudioFocusChangeListener) {
        audioFocusListener.addListener(listener)
    }

    fun removeAudioFocusListener(listener: OnAudioFocusChangeListener) {
        audioFocusListener.removeListener(listener)
    }
}
