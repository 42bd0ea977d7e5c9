package com.elberex.core.services.synchronization.tasks

import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.FileDownloader

/**
 * Downloads one file that a module wants ready before its screens open; blocks until the
 * download ends.
 */
class DownloadTask(
    private val downloadable: Downloadable,
    private val fileDownloader: FileDownloader
) : Task<Boolean> {

    override val name: String
        get() = "download ${fileDownloader.getFilePath(downloadable)}"

    override var result: Boolean = false
        private set

    override var error: Throwable? = null
        private set

    override fun load() {
        try {
            fileDownloader.downloadOne(downloadable).ignoreElements().blockingAwait()
            result = true
        } catch (e: Exception) {
            error = e
        }
    }
}
