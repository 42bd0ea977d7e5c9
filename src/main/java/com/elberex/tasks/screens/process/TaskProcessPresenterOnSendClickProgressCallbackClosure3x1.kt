/*
 * Reports upload progress across several request bodies that share one listener. downloadedSize
 * sums the lengths of the finished bodies, and each callback adds the current body's bytes to get
 * an overall fraction of totalSize. That fraction is shown on the main dispatcher as a percent and
 * in megabytes.
 */
package com.elberex.tasks.screens.process

import com.elberex.tasks.services.UploadProgressRequestBody
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TaskProcessPresenterOnSendClickProgressCallbackClosure3x1(private val downloadedSize: AtomicReference<Long?>,
                                                                private val totalSize: Long,
                                                                private val launchScope: CoroutineScope,
                                                                private val presenter: TaskProcessPresenter,
                                                                private val totalSizeMb: Float) : UploadProgressRequestBody.ProgressListener {
    override fun onRequestProgress(bytesWritten: Long, contentLength: Long) {
        // For example, a totalSize of 1000, with 400 bytes finished earlier and 300 written now,
        // gives 0.7, shown as 70 and as 0.7 * totalSizeMb.
        val progress = ((downloadedSize.get() ?: 0L) + bytesWritten).toFloat() / totalSize
        if (bytesWritten == contentLength) {
            // Progress was computed before this addition, so the callback that finishes a body
            // still counts that body only once.
            downloadedSize.set((downloadedSize.get() ?: 0L) + contentLength)
        }
        launchScope.launch(Dispatchers.Main) {
            presenter.view.setDownloadProgress((100 * progress).toInt())
            presenter.view.setDownloadText(presenter.stringProvider.getDownloadText(progress * totalSizeMb, totalSizeMb))
        }
    }
}
