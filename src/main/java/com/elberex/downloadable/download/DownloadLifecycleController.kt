package com.elberex.downloadable.download

import com.elberex.downloadable.Downloadable
import java.io.File

/**
 * Decides whether a file already on disk can be used instead of downloading it again.
 */
interface DownloadLifecycleController {

    fun isActual(downloadable: Downloadable, file: File): Boolean

    /**
     * A file once downloaded never goes out of date.
     */
    class AlwaysActual : DownloadLifecycleController {
        override fun isActual(downloadable: Downloadable, file: File): Boolean = true
    }
}
