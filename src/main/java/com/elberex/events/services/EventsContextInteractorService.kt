/*
 * Provides the events module's file and network helpers on top of ContextInteractorService. Files
 * are downloaded with a FileDownloader that names them for the app files directory and are removed
 * by file name, and connectivity comes from a NetworkStateManager. loadFile returns a Single that
 * runs on the IO scheduler and yields the local path.
 */
package com.elberex.events.services

import android.content.Context

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.NetworkStateManager
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.screens.android.module.interactor.ContextInteractorService

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import java.io.File

import javax.inject.Inject

import okhttp3.OkHttpClient

/**
 * Служба взаимодействия с внешним миром
 * */
class EventsContextInteractorService @Inject constructor(
    context: Context,
    okHttpClient: OkHttpClient
) : ContextInteractorService(context),
    EventsContextInteractorServiceInterface {

    private val fileDownloader = FileDownloader(
        okHttpClient,
        AndroidSimpleFilesDirNamingRule(context),
        DownloadLifecycleController.AlwaysActual()
    )

    private val networkStateManager = NetworkStateManager(context)

    override fun loadFile(apiFile: ApiFile): Single<String> {
        val eventFile = SimpleUrlDownloadable(
            url = apiFile.url,
            fileSize = apiFile.size
        )
        // getFilePath runs when the Single is subscribed, before any item arrives; the collector
        // ignores every emission, so the Single emits that path once the download stream
        // completes.
        return fileDownloader.downloadOne(eventFile)
            .collect({
                return@collect fileDownloader.getFilePath(eventFile)
            }, ({ _, _ -> }))
            .subscribeOn(Schedulers.io())
    }

    /**
     * Only the part after the last separator is deleted, so /data/files/a.pdf becomes a.pdf, and a
     * path without a separator is used whole because lastIndexOf gives -1 and the start index
     * becomes 0.
     */
    override fun removeFile(path: String) {
        context.deleteFile(
            path.substring(
                startIndex = path.lastIndexOf(File.separator) + 1
            )
        )
    }

    override fun isOnline() = networkStateManager.isConnected
}
