package com.elberex.downloadable

/**
 * Live state of a downloadable in the download queue.
 */
enum class DownloadStatus {
    NONE,
    IN_QUEUE,
    DOWNLOADING,
    PAUSED,
    DOWNLOADED
}
