/*
 * Links the file handler's progress events back to DownloadQueue. Only completion and error are
 * passed on, and each goes to the queue's matching method.
 */
package com.elberex.downloadable

/**
 * Moves the queue on when the file handler finishes or fails an item.
 */
class DownloadQueueProgressListener(private val queue: DownloadQueue) : ProgressListener {

    /**
     * Queue, start, progress, stop and remove events need nothing from the queue, so these stay
     * empty.
     */
    override fun onQueued(downloadable: Downloadable) {}

    override fun onStart(downloadable: Downloadable) {}

    override fun onProgress(downloadable: Downloadable, progress: Int) {}

    override fun onComplete(downloadable: Downloadable) {
        queue.itemCompleted(downloadable)
    }

    override fun onStop(downloadable: Downloadable) {}

    override fun onError(downloadable: Downloadable, throwable: Throwable) {
        queue.itemError(downloadable, throwable)
    }

    override fun onRemove(downloadable: Downloadable) {}
}
