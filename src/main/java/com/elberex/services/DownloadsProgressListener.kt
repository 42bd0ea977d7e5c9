/*
 * Mirrors download lifecycle events into per-item status strings in DownloadsProvider. Each
 * callback ignores downloadables that are not QualityDownloadable. Otherwise it builds an
 * EntityKey from type and id, records the status in an in-memory map and writes it through
 * updateStatus. The map lets onProgress skip the write when the item is already marked
 * downloading.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NoSpaceException
import com.elberex.downloadable.ProgressListener
import javax.inject.Singleton

@Singleton
class DownloadsProgressListener() : ProgressListener {

    /**
     * Holds the last status written for each item. It starts empty, so the first progress tick
     * after creation always writes, even if storage already holds downloading.
     */
    private val cache = mutableMapOf<EntityKey, String>()
    private val downloadsProvider = BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)

    override fun onError(downloadable: Downloadable, throwable: Throwable) {

        (downloadable as? QualityDownloadable)?.let {
            // Only NoSpaceException is told apart; every other throwable is recorded as a network
            // error.
            if(throwable is NoSpaceException){
                cache[EntityKey(it.type, it.id)] = "error_no_space"
                downloadsProvider.updateStatus(EntityKey(it.type, it.id), "error_no_space")
            }else {
                cache[EntityKey(it.type, it.id)] = "error_network"
                downloadsProvider.updateStatus(EntityKey(it.type, it.id), "error_network")
            }
        }
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        (downloadable as? QualityDownloadable)?.let {
            // Progress fires repeatedly, so only the first tick after any other status writes.
            // Ticks at 10, 20 and 30 produce one updateStatus, and a tick after paused or an error
            // writes downloading again.
            if ((cache[EntityKey(it.type, it.id)] ?: "none") != "downloading") {
                cache[EntityKey(it.type, it.id)] = "downloading"
                downloadsProvider.updateStatus(EntityKey(it.type, it.id), "downloading")
            }
        }
    }

    override fun onStart(downloadable: Downloadable) {

    }

    override fun onComplete(downloadable: Downloadable) {
        (downloadable as? QualityDownloadable)?.let {
            cache[EntityKey(it.type, it.id)] = "download"
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), "download")
        }
    }

    override fun onStop(downloadable: Downloadable) {
        (downloadable as? QualityDownloadable)?.let {
            cache[EntityKey(it.type, it.id)] = "paused"
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), "paused")
        }
    }

    override fun onQueued(downloadable: Downloadable) {
        (downloadable as? QualityDownloadable)?.let {
            cache[EntityKey(it.type, it.id)] = "in_queue"
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), "in_queue")
        }
    }

    override fun onRemove(downloadable: Downloadable) {
        (downloadable as? QualityDownloadable)?.let {
            cache[EntityKey(it.type, it.id)] = "none"
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), "none")
        }
    }

    /**
     * Not part of ProgressListener, so it runs only when called directly, and it overwrites
     * whatever status the item had.
     */
    fun onNeedUpdate(downloadable: Downloadable){
        (downloadable as? QualityDownloadable)?.let {
            cache[EntityKey(it.type, it.id)] = "need_update"
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), "need_update")
        }
    }
}
