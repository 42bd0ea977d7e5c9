/*
 * Downloads an API file into a cache path built from the application Context and reports start,
 * progress, error and completion to a listener. execute first reuses a file already on disk whose
 * length matches the expected size; otherwise it deletes that file. It then runs the download
 * stream and blocks the calling thread until the stream ends, launching each listener callback in
 * a coroutine. The result is the file path, or null when no arguments are given.
 */
package com.elberex.update.apk

import android.content.Context

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.app.BaseApp
import com.elberex.core.utils.UseCase
import com.elberex.downloadable.AndroidExternalCacheFilesDirNamingRule
import com.elberex.downloadable.ProgressListener
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader

import java.io.File
import java.util.concurrent.TimeUnit

import kotlinx.coroutines.launch

import okhttp3.OkHttpClient

class DownloadUseCase : UseCase<DownloadUseCase.Arguments, String?>() {

    private val apkDownloadHandler = FileDownloader(
        BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java),
        AndroidExternalCacheFilesDirNamingRule(
            BaseApp.getApplication().assembly.getInstance(
                Context::class.java
            )
        ),
        DownloadLifecycleController.AlwaysActual()
    )

    override suspend fun execute(args: Arguments?): String? {
        args ?: return null

        val downloadable = ApiFileDownloadable(args.file)
        val filePath = apkDownloadHandler.getFilePath(downloadable)
        val file = File(filePath)

        // Only an exact length match counts as complete, so a partial or oversized leftover is
        // deleted and the download starts clean.
        if (file.exists() && file.length() == args.file.size) {
            return filePath
        } else {
            file.delete()
        }

        // throttleFirst lets through at most one progress event per 200 ms, and blockingForEach
        // rethrows any stream error to the caller.
        apkDownloadHandler.downloadOne(downloadable)
            .throttleFirst(200, TimeUnit.MILLISECONDS)
            .doOnSubscribe { launch { args.listener.onStart(downloadable) } }
            .doOnError {
                launch { args.listener.onError(downloadable, it) }
            }
            .doOnComplete { launch { args.listener.onComplete(downloadable) } }
            .blockingForEach { progress ->
                launch {
                    // This is the percentage of the expected size; for example, 512 of 2048 bytes
                    // read gives 25.
                    args.listener.onProgress(
                        downloadable,
                        ((progress.read.toFloat() / args.file.size.toFloat()) * 100f).toInt()
                    )
                }
            }

        return when {
            file.length() == args.file.size -> filePath
            else -> throw IllegalStateException("file is corrupted")
        }
    }

    class Arguments(
        val file: ApiFile,
        val listener: ProgressListener
    )
}
