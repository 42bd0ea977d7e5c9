/*
 * Downloads uploaded files, works out where they are stored locally, and checks free space.
 * loadFile asks the FileDownloader for the target path of a URL downloadable and emits that path
 * once the download completes. isFileDownloaded and getFileDownloadedPath instead build their own
 * path under the public Downloads folder and the app label, using the last URL segment as the file
 * name.
 */
package com.elberex.message_chat.service

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.SimpleUrlDownloadable
import com.elberex.downloadable.download.DownloadLifecycleController
import com.elberex.downloadable.download.DownloadsDirectoryNamingRule
import com.elberex.downloadable.download.FileDownloader
import com.elberex.message_chat.screens.news_feed.data.UploadedFile
import com.elberex.screens.android.module.interactor.ContextInteractorService
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.File
import javax.inject.Inject
import okhttp3.OkHttpClient

class MessagesInteractorContextSevice @Inject constructor(
    context: Context,
    okHttpClient: OkHttpClient,
    val provider: NetworkStateProvider
) : ContextInteractorService(context) {

    private val downloadsDirectoryNamingRule =
        DownloadsDirectoryNamingRule(context)
    private val fileDownloader =
        FileDownloader(
            okHttpClient,
            downloadsDirectoryNamingRule,
            DownloadLifecycleController.AlwaysActual()
        )

    fun loadFile(file: UploadedFile): Single<String> {
        return Single.create { emitter ->

            val downloadable =
                SimpleUrlDownloadable(file.url)
            // The path is computed before the download starts, and it is the value the Single
            // later emits.
            val filePath = fileDownloader.getFilePath(downloadable)
            fileDownloader.downloadOne(downloadable)
                .subscribeOn(Schedulers.io())
                .subscribe({}, {},
                    {
                        emitter.onSuccess(filePath)
                    })
        }

    }

    fun isFileDownloaded(file: UploadedFile): Boolean {
        return File(getFileDownloadedPath(file)).exists()
    }
    fun getFileDownloadedPath(file: UploadedFile) = "${getDownloadedFileDirectory()}${getFileNameWithType(file)}"

    private fun getFileNameWithType(file: UploadedFile) =
         file.url.substring(file.url.lastIndexOf(File.separatorChar) + 1, file.url.length)


    /**
     * Builds the folder path with a trailing separator so a file name can be appended directly,
     * and calls mkdirs each time it runs.
     */
    private fun getDownloadedFileDirectory(): String {
        val fileStorage =
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ).toString() + File.separator + context.getString(context.applicationInfo.labelRes) + File.separator

        val prgDir = File(fileStorage)
        prgDir.mkdirs()
        return fileStorage
    }



    /**
     * Free bytes are block size times available blocks on the data partition, for example 4096 ×
     * 1000 = 4,096,000. A size equal to that returns false because the comparison is strict.
     */
    fun hasFreeSpace(size: Long): Boolean {
        val stat = StatFs(
            Environment.getDataDirectory().path)
        val bytesAvailable = stat.blockSize.toLong() * stat.availableBlocks
        return bytesAvailable > size
    }
}
