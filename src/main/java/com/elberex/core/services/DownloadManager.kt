/*
 * Keeps the persisted download status, held in DownloadsProvider, in step with the download
 * service reached through DownloadServiceBinder; both are resolved lazily from the assembly. Each
 * state-changing call first writes the status string for EntityKey(type, id) and then tells the
 * binder to act. Status can be read two ways: getStatus returns the stored string, while
 * getRealStatus maps the binder's live status to the same strings.
 */
package com.elberex.core.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener

class DownloadManager {

    private val downloadsProvider: DownloadsProvider by lazy {
        val assembly = BaseApp.getApplication().assembly
        assembly.getInstance(DownloadsProvider::class.java)
    }

    private val binder: DownloadServiceBinder by lazy {
        val assembly = BaseApp.getApplication().assembly
        assembly.getInstance(DownloadServiceBinder::class.java)
    }

    /**
     * Stores status "none" without flagging the previous status for update, then schedules
     * deletion. By default the deletion time is now plus 172,800,000 ms, which is two days.
     */
    fun remove(id: Int, type: String, downloadable: Downloadable, deleteTime: Long = System.currentTimeMillis() + TWO_DAYS) {
        val entityKey = EntityKey(type, id)
        downloadsProvider.setStatusAndIsPreviousStatusNeedUpdate(entityKey, "none", false)
        downloadsProvider.updateDeleteTimeByIds(listOf(entityKey), deleteTime)
        binder.delete(downloadable)
    }

    /**
     * The stored status becomes "paused" even when no downloadable is given.
     */
    fun pause(id: Int, type: String, downloadable: Downloadable? = null) {
        downloadsProvider.updateStatus(EntityKey(type, id), "paused")
        binder.pause(downloadable)
    }

    /**
     * A null downloadable does nothing. Otherwise the status and the downloadable are stored
     * before it is queued, with type and id taken from the downloadable.
     */
    fun download(downloadable: Downloadable?) {
        downloadable?.run {
            downloadsProvider.updateStatus(EntityKey(type, id), "in_queue")
            downloadsProvider.updateDownloadable(EntityKey(type, id), downloadable)
            binder.addDownloadable(downloadable)
        }
    }

    /**
     * Persists the same way as download but asks the binder to start at once instead of queuing.
     */
    fun downloadImmediately(downloadable: Downloadable?) {
        downloadable?.run {
            downloadsProvider.updateStatus(EntityKey(type, id), "in_queue")
            downloadsProvider.updateDownloadable(EntityKey(type, id), downloadable)
            binder.downloadImmediately(downloadable)
        }
    }

    /**
     * A null downloadable reports 0.
     */
    fun getActualProgress(downloadable: Downloadable?) = downloadable?.let {
        binder.getActualProgress(it)
    } ?: 0

    /**
     * Yields "none" both for a null downloadable and when nothing is stored.
     */
    fun getStatus(downloadable: Downloadable?) = downloadable?.run {
        downloadsProvider.getStatus(EntityKey(type, id)) ?: "none"
    } ?: "none"

    fun getRealStatus(downloadable: Downloadable?): String {
        return downloadable?.let {
            // DOWNLOADED maps to "download". Any unlisted status, or a null downloadable, gives
            // "none".
            when(binder.getStatus(it)) {
                DownloadStatus.DOWNLOADING -> "downloading"
                DownloadStatus.DOWNLOADED -> "download"
                DownloadStatus.PAUSED -> "paused"
                DownloadStatus.IN_QUEUE -> "in_queue"
                else -> "none"
            }
        } ?: "none"
    }

    fun registerProgressListener(listener: ProgressListener) {
        binder.addProgressListener(listener)
    }

    fun unregisterProgressListener(listener: ProgressListener) {
        binder.removeProgressListener(listener)
    }

    /**
     * Looks at the head of the binder's queue without removing it.
     */
    fun getLastDownloadable(): Downloadable? = binder.queue.peek()

    fun getDownoadsInQueue(): List<Download> = downloadsProvider.getDownloadsInQueue()

    fun updateStatus(id: Int, type: String, status: String) = downloadsProvider.updateStatus(EntityKey(type, id), status)

    companion object {
        // 1000 × 60 × 60 × 24 × 2 = 172,800,000 ms.
        private const val TWO_DAYS = 1000 * 60 * 60 * 24 * 2L
    }
}
