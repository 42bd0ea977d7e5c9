/*
 * Wraps the shared download service binder for learning-program screens: status, progress,
 * queueing, deletion, quality lookup, free space and connectivity. The binder is fetched lazily on
 * first use, and an internal listener is registered on it at that point. That listener forwards
 * download events to whichever single external listener is currently set. Forwarding therefore
 * begins only after some method has touched the binder, and only one external listener receives
 * events at a time.
 */
package com.elberex.learningprograms

import android.content.Context
import android.os.Environment
import android.os.StatFs
import com.elberex.core.app.BaseApp
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.screens.android.module.interactor.ContextInteractorService
import javax.inject.Inject

class LearnProgramContextInteractorService @Inject constructor(context: Context) :
    ContextInteractorService(context) {
    private val networkStateProvider =
        BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
    /**
     * Holds one external listener; registering another replaces it.
     */
    var progressListener: ProgressListener? = null
    private var internalBinder: DownloadServiceBinder? = null

    private val listener = object : ProgressListener {
        override fun onStart(downloadable: Downloadable) {
            progressListener?.onStart(downloadable)
        }

        // Queued events are not forwarded to the external listener.
        override fun onQueued(downloadable: Downloadable) {}

        override fun onComplete(downloadable: Downloadable) {
            progressListener?.onComplete(downloadable)
        }

        override fun onStop(downloadable: Downloadable) {
            progressListener?.onStop(downloadable)
        }

        override fun onProgress(downloadable: Downloadable, progress: Int) {
            progressListener?.onProgress(downloadable, progress)
        }

        override fun onRemove(downloadable: Downloadable) {
            progressListener?.onRemove(downloadable)
        }

        override fun onError(downloadable: Downloadable, throwable: Throwable?) {
            throwable?.printStackTrace()
            progressListener?.onError(downloadable, throwable)
        }
    }

    fun isLoaded(downloadable: Downloadable) = getBinder().isDownloaded(downloadable)

    fun registerDownloadProgressListener(progressListener: ProgressListener) {
        this.progressListener = progressListener
    }

    fun unregisterDownloadProgressListener(listener: ProgressListener) {
        // Clears the listener whatever argument is passed, even if it differs from the registered
        // one.
        progressListener = null
    }

    fun getDownloadStatus(
        sdDownloadable: Downloadable
    ): DownloadStatus = getBinder().getStatus(sdDownloadable)

    fun getActualProgressForDownloadable(downloadable: Downloadable): Int =
        getBinder().getActualProgress(downloadable)

    fun cancelDownload(downloadable: Downloadable) = getBinder().pause()

    fun removeLearningProgram(downloadable: Downloadable) = getBinder().delete(downloadable)

    /**
     * Available bytes equal block size times available blocks on the data directory; with
     * 4096-byte blocks and 1000 free, 4,096,000 bytes are available, and a size of exactly
     * 4,096,000 returns false because the test is strictly greater.
     */
    fun hasFreeSpace(size: Long) = StatFs(Environment.getDataDirectory().path).run {
        blockSize.toLong() * availableBlocks > size
    }

    fun downloadLearnPrograms(downloadable: Downloadable) =
        getBinder().addDownloadable(downloadable)

    fun removeDownloadableFromQueue(downloadable: Downloadable?) {
        // A null downloadable is ignored; otherwise the queued entry matching its id and type is
        // what gets deleted.
        if (downloadable != null) {
            getBinder().delete(getBinder().getDownloadableFromQueue(downloadable.id, downloadable.type))
        }
    }

    fun isOnline(): Boolean = networkStateProvider.isConnected()

    fun getDownloadableFromQueue(
        id: Int,
        key: String
    ): Downloadable? = getBinder().getDownloadableFromQueue(id, key)

    /**
     * Returns the quality of the queued entry when it equals the given downloadable and carries a
     * quality. Otherwise it returns the first quality, in list order, whose variant is downloaded,
     * downloading or paused, and falls back to "sd".
     */
    fun getDownloadedQuality(downloadable: QualityDownloadable): String {

        val downloadableFromQueue = this.getDownloadableFromQueue(downloadable.id, downloadable.type)

        if (downloadableFromQueue == downloadable && downloadableFromQueue is QualityDownloadable) return downloadableFromQueue.quality

        for (q in downloadable.qualities) {
            val status = getDownloadStatus(downloadable.getForQuality(q))
            if (status == DownloadStatus.DOWNLOADED || status == DownloadStatus.DOWNLOADING || status == DownloadStatus.PAUSED) return q
        }

        return "sd"
    }

    private fun getBinder(): DownloadServiceBinder {
        // The progress listener is added only on this first fetch, so repeated calls never
        // register it twice.
        if (internalBinder == null) {
            internalBinder =
                BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
            internalBinder!!.addProgressListener(listener)
        }
        return internalBinder!!
    }

    fun downloadImmediately(downloadable: Downloadable) {
        getBinder().downloadImmediately(downloadable)
    }
}
