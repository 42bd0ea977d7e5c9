/*
 * Downloads, deletes and copies files for the PDF screens using the application context. Downloads
 * go through one FileDownloader built with the simple files-dir naming rule and an always-actual
 * lifecycle controller. Copies are placed under the cache-dir naming rule with a transliterated,
 * punctuation-stripped name.
 */
package com.elberex.core.screens.pdf

import android.content.Context
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.takeNotEmpty
import com.elberex.core.screens.share_screen.utils.Transliterate
import com.elberex.downloadable.AndroidCacheFilesDirNamingRule
import com.elberex.downloadable.AndroidSimpleFilesDirNamingRule
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.FileDownloader
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.android.module.interactor.ContextInteractorService
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import okhttp3.OkHttpClient

class FileContextInteractor @Inject constructor(
    @AppContext context: Context,
    okHttpClient: OkHttpClient,
) : ContextInteractorService(context) {

    private val fileDownloader: FileDownloader = FileDownloader(
        okHttpClient,
        AndroidSimpleFilesDirNamingRule(context),
        DownloadLifecycleController.AlwaysActual()
    )

    fun getFileFromStorageOrDownload(file: ApiFile): Single<File> {
        // The emissions of downloadOne are collected into a single File built from the
        // downloader's path for this file, so the Single succeeds only after the stream completes.
        // The work runs on the io scheduler.
        return ApiFileDownloadable(file).let { downloadable ->
            fileDownloader.downloadOne(downloadable)
                .collect(
                    { File(fileDownloader.getFilePath(downloadable)) },
                    { _, _ -> })
                .subscribeOn(Schedulers.io())
        }
    }

    fun deleteFile(file: String) {
        // Only the part after the last slash is used, because Context.deleteFile takes a bare
        // name. A path with no slash is used whole, since lastIndexOf returns -1 and the substring
        // starts at 0.
        context.deleteFile(file.substring(file.lastIndexOf("/") + 1))
    }

    fun copyFileToCache(file: File, name: String?): File {
        // The target directory comes from the cache naming rule, applied to a downloadable built
        // from the source file's parent path with -1 as its second argument. A null or empty name
        // falls back to the source file name without its extension, and the characters - + . ^ : ,
        // are removed before the original extension is appended.
        val cacheFile = ApiFileDownloadable(ApiFile(file.parent, -1))
            .let(AndroidCacheFilesDirNamingRule(context)::getFilenameFromDownloadable)
            .let { parent ->
                File(
                    parent,
                    "${Transliterate.transliterate(name.takeNotEmpty() ?: file.nameWithoutExtension)
                        .replace(Regex("[-+.^:,]"), "")
                        .trim()}.${file.extension}"
                )
            }
        // Overwrite is true, so an earlier copy with the same name is replaced.
        file.copyTo(cacheFile, true)
        return cacheFile
    }
}
