/*
 * Decides where a presentation's content loads from. A local file found by
 * FileDownloadStateProvider and marked downloaded is unzipped and the unzip result is used. In
 * every other case the URL is used with its last extension removed. Both providers come from the
 * application's assembly, and isDownloaded records that a local copy was found.
 */
package com.elberex.core.screens.presentation

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FileDownloadStateProvider
import com.elberex.core.screens.share_screen.utils.UnzipMapper
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

import java.io.IOException

abstract class PresentationInteractor: Interactor() {

    private val networkStateManager: NetworkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    private val fileStateProvider: FileDownloadStateProvider = BaseApp.getApplication().assembly.getInstance(FileDownloadStateProvider::class.java)
    private val unzip = UnzipMapper()

    var isDownloaded = false
        private set

    fun isOnline(): Boolean {
        return networkStateManager.isConnected()
    }

    @Throws(IOException::class)
    open suspend fun getContentUri(url: String): String? {
        val local = fileStateProvider.getLocalFile(url)
        return if(!fileStateProvider.isDownloaded(local))
            url.substringBeforeLast(".")
        else {
            isDownloaded = true
            // isDownloaded stays true even when unzip returns null and the URL fallback is used.
            unzip(local) ?: url.substringBeforeLast(".")
        }
    }

    /**
     * Open so that subclasses can replace extraction.
     */
    open suspend fun unzip(local: String): String? {
        return unzip.unzipFile(local)
    }

}
