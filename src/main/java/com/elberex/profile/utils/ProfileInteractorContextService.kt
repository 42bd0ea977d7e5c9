/*
 * Gives the profile interactors device services: the network state, files and downloads. Queue and
 * download checks go to the DownloadServiceBinder that the application assembly holds, and
 * loadFile uses a downloader owned by this instance. The drawer refresh goes out as an event on
 * the UI thread.
 */
package com.elberex.profile.utils

import android.content.Context
import android.util.Base64

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.screens.android.module.interactor.ContextInteractorService

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import okhttp3.OkHttpClient

class ProfileInteractorContextService @Inject constructor(
    context: Context,
    okHttpClient: OkHttpClient,
    private val networkStateProvider: NetworkStateProvider,
    private val eventBus: AppEventBus
) : ContextInteractorService(context), IProfileInteractorContextService {

    /**
     * The downloader uses the given client and stores files under the app files directory by the
     * naming rule.
     */
    private val fileDownloader = FileDownloader(
        okHttpClient,
        AndroidSimpleFilesDirNamingRule(context),
        DownloadLifecycleController.AlwaysActual()
    )

    /**
     * Looked up from the application assembly on every access, not kept in a field.
     */
    private val binder: DownloadServiceBinder
        get() = BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)

    override fun isOnline(): Boolean = networkStateProvider.isConnected

    override fun getDownloadableFromQueue(id: Int, type: String): Downloadable? =
        binder.getDownloadableFromQueue(id, type)

    override fun loadFile(url: String): Single<String> {
        val file = SimpleUrlDownloadable(url)
        // The download's items are ignored; once the stream completes, the Single emits the local
        // path given by the naming rule, and a download error fails it.
        return fileDownloader.downloadOne(file)
            .collect({ fileDownloader.getFilePath(file) }, { _, _ -> })
            .subscribeOn(Schedulers.io())
    }

    override fun isDownloaded(downloadable: Downloadable): Boolean = binder.isDownloaded(downloadable)

    override fun convertImageToBase64(path: String): String =
        Base64.encodeToString(File(path.removePrefix("file://")).readBytes(), Base64.NO_WRAP)

    override fun updateNavigationDrawer() {
        eventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
    }
}
