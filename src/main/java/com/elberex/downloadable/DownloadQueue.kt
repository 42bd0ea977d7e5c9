/*
 * Keeps a list of downloads sorted by ascending order value, mirrors it into DownloadQueueStorage,
 * and drives a FileStorageHandler so that the first entry not paused by the user is the one
 * transferring. New entries take the current time as their order, or a value one below or above
 * the running entry so they sort just ahead of or behind it. On construction a
 * DownloadQueueProgressListener is handed to the handler and saved entries are reloaded.
 * Completing or removing an entry starts the next active one.
 */
package com.elberex.downloadable

import java.util.LinkedList
import java.util.Queue

open class DownloadQueue(
    private val itemsStorage: DownloadQueueStorage,
    private val fileStorageHandler: FileStorageHandler
) {

    /**
     * Re-sorted by order after every add, so the head holds the lowest order, whether or not it is
     * paused.
     */
    private val downloadQueue = LinkedList<QueueDownloadable>()
    private val progressListeners = mutableListOf<ProgressListener>()

    init {
        // Listeners must be set before restoring, because restoring already calls the handler.
        initializeListener()
        restoreQueueFromStorage()
    }

    private fun initializeListener() {
        progressListeners.clear()
        progressListeners.add(DownloadQueueProgressListener(this))
        fileStorageHandler.setListeners(progressListeners)
    }

    /**
     * Download item now in queue
     */
    fun download(downloadable: Downloadable) {
        val downloadQueueNextItem = getNextItem()
        // The queue counts as active only when the handler is not paused and some entry is not
        // paused by the user.
        val isQueueActive = !isPaused() && downloadQueueNextItem != null

        val queueDownloadable = downloadQueue.firstOrNull { downloadableEquals(it, downloadable) }
        val pauseAddedElement = (queueDownloadable != null && queueDownloadable.isPausedByUser) || !isQueueActive
        val order = when {
            pauseAddedElement && downloadQueueNextItem != null -> when {
                // With the next active entry at order 5000 and the handler paused, the new entry
                // gets 4999 and sorts in front. With an active queue it gets 5001 and sorts
                // directly behind the running entry.
                downloadQueueNextItem.isPausedByUser || !isQueueActive -> downloadQueueNextItem.order - 1
                else -> downloadQueueNextItem.order + 1
            }
            else -> null
        } ?: System.currentTimeMillis()

        addToQueue(downloadable, order, orderChanged = pauseAddedElement)

        if (!isQueueActive) start(downloadable)
    }

    /**
     * Download item immediately and stop previous
     */
    fun downloadImmediately(downloadable: Downloadable) {
        val downloadQueueNextItem = getNextItem()
        val order = when {
            downloadQueueNextItem == null -> System.currentTimeMillis()
            else -> {
                stop(downloadQueueNextItem)
                // One below the stopped entry puts the new one at the head of the active entries.
                downloadQueueNextItem.order - 1
            }
        }

        addToQueue(downloadable, order, orderChanged = false)

        start(downloadable)
    }

    private fun addToQueue(
        downloadable: Downloadable,
        order: Long = System.currentTimeMillis(),
        orderChanged: Boolean = false, paused: Boolean = false
    ) {
        // A null result skips the whole add, including storage and listeners.
        val queueDownloadable = createQueueDownloadable(downloadable, order, paused) ?: return
        // Any entry with the same id and type is dropped from memory, storage and the handler
        // first, so a re-add replaces rather than duplicates.
        val removed = removeFromQueue(queueDownloadable)
        downloadQueue.add(queueDownloadable)
        itemsStorage.add(queueDownloadable)
        if (downloadQueue.size > 1) downloadQueue.sortBy { it.order }
        // Listeners hear onQueued only for a new entry or when its position was deliberately
        // moved.
        if (!removed || orderChanged) {
            progressListeners.forEach { it.onQueued(queueDownloadable.originalDownloadable) }
        }
    }

    private fun removeFromQueue(downloadable: Downloadable): Boolean {
        val removed = downloadQueue.removeAll { downloadableEquals(it, downloadable) }
        itemsStorage.remove(Key.of(downloadable))
        fileStorageHandler.remove(downloadable)
        return removed
    }

    fun start(downloadable: Downloadable) {
        // Skips a restart only while this item is running unpaused; a paused handler is told to
        // download again.
        if (fileStorageHandler.isCurrentlyDownloading(downloadable) && !isPaused()) {
            return
        }
        fileStorageHandler.download(downloadable)
    }

    /**
     * Pause the given downloadable, or the current item when none is given
     */
    fun pause(downloadable: Downloadable?) {
        // Only an entry not already paused can be requested.
        val requestItem = downloadQueue.firstOrNull { downloadableEquals(it, downloadable) && !it.isPausedByUser }
        // Acts on the running entry only when it is the requested one, or when no downloadable is
        // given.
        val pausedItem = getNextItem()?.takeIf { it == requestItem || downloadable == null }
        if (pausedItem != null) {
            pausedItem.isPausedByUser = true
            itemsStorage.add(pausedItem)
            val nextItem = getNextItem() //Check for single item in queue
            // With no other active entry left, the handler is just paused; otherwise the transfer
            // switches to the next active entry.
            if (nextItem == null || nextItem == pausedItem) {
                fileStorageHandler.pause()
            } else {
                stop(pausedItem.originalDownloadable)
                start(nextItem.originalDownloadable)
            }
        } else {
            // An entry that is not running only gets its flag set; no transfer is touched.
            requestItem?.isPausedByUser = true
        }
    }

    fun stop(downloadable: Downloadable) {
        fileStorageHandler.pause()
        fileStorageHandler.remove(downloadable)
    }

    fun itemCompleted(downloadable: Downloadable) {
        removeFromQueue(downloadable)
        val nextItem = getNextItem()
        if (nextItem != null) start(nextItem.originalDownloadable)
    }

    fun itemError(downloadable: Downloadable, throwable: Throwable) {
        pause(downloadable)
    }

    fun remove(downloadable: Downloadable) {
        removeFromQueue(downloadable)
        val nextItem = getNextItem()
        if (nextItem != null) start(nextItem.originalDownloadable)
    }

    fun delete(downloadable: Downloadable) {
        fileStorageHandler.delete(downloadable)
        remove(downloadable)
    }

    fun addProgressListener(listener: ProgressListener) {
        progressListeners.add(listener)
    }

    fun removeProgressListener(listener: ProgressListener) {
        progressListeners.remove(listener)
    }

    fun getCurrentItem(): QueueDownloadable? {
        return downloadQueue.firstOrNull()
    }

    fun getNextItem(from: Int = 0): QueueDownloadable? {
        // Skips the first `from` entries: with 3 entries and from 1, the last 2 are searched. from
        // must lie between 0 and the size, or takeLast rejects the negative count.
        return downloadQueue.takeLast(downloadQueue.size - from)
            .firstOrNull { item -> !item.isPausedByUser }
    }

    fun isPaused(): Boolean {
        return fileStorageHandler.isPaused()
    }

    fun getDownloadStatus(downloadable: Downloadable?): DownloadStatus {
        return when {
            isDownloaded(downloadable) -> DownloadStatus.DOWNLOADED
            // Reports PAUSED or DOWNLOADING from the handler state only for the entry that is both
            // next in the queue and being transferred.
            downloadableEquals(getNextItem(), downloadable) && fileStorageHandler.isCurrentlyDownloading(
                downloadable
            ) -> {
                if (isPaused()) DownloadStatus.PAUSED else DownloadStatus.DOWNLOADING
            }
            else -> {
                val item = downloadQueue.firstOrNull { downloadableEquals(it, downloadable) }
                when {
                    item == null -> DownloadStatus.NONE
                    item.isPausedByUser -> DownloadStatus.PAUSED
                    else -> DownloadStatus.IN_QUEUE
                }
            }
        }
    }

    /**
     * Search in queue by id and type and return instance of downloadable
     *
     * @param id from entity item
     * @param type from [Downloadable.type]
     */
    fun getDownloadableFromQueue(id: Int, type: String?): Downloadable? {
        return downloadQueue
            .firstOrNull { it.id == id && it.type == type }
            ?.originalDownloadable
    }

    /**
     * Search in queue by id and type of [downloadable] and return instance of downloadable
     */
    fun getDownloadableFromQueue(downloadable: Downloadable): Downloadable? {
        return downloadQueue
            .firstOrNull { downloadableEquals(it, downloadable) }
            ?.originalDownloadable
    }

    private fun restoreQueueFromStorage() {
        downloadQueue.addAll(itemsStorage.getAll().sortedBy { it.order })
        // Starting then pausing leaves the handler positioned on the next entry without
        // transferring.
        val nextItem = getNextItem()?.takeUnless { it.originalDownloadable == null }
        if (nextItem != null) {
            start(nextItem.originalDownloadable)
            fileStorageHandler.pause()
        }
    }

    private fun saveQueueToStorage() {
        itemsStorage.addList(downloadQueue)
    }

    fun getQueue(): Queue<Downloadable> {
        // A fresh list, so changes to it do not reach the internal queue.
        return LinkedList(downloadQueue.map { it.originalDownloadable })
    }

    protected open fun createQueueDownloadable(
        downloadable: Downloadable,
        order: Long,
        paused: Boolean
    ): QueueDownloadable? {
        // A wrapper with no original cannot be queued.
        if (downloadable is SimpleQueueDownloadable && downloadable.originalDownloadable == null) {
            return null
        }
        return SimpleQueueDownloadable(downloadable, order)
    }

    fun isDownloaded(downloadable: Downloadable?): Boolean {
        return fileStorageHandler.isDownloaded(downloadable)
    }

    fun getActualProgress(downloadable: Downloadable): Int {
        val currentSize = fileStorageHandler.getActualSize(downloadable)
        // Gives a whole percentage: 512 of 2048 bytes yields 25.
        return (currentSize.toFloat() / downloadable.size.toFloat() * 100f).toInt()
    }

    private fun downloadableEquals(d1: Downloadable?, d2: Downloadable?): Boolean {
        // Matches by id and type, not by instance; two nulls compare equal.
        return d1?.id == d2?.id && d1?.type == d2?.type
    }
}
