package com.elberex.info.services

import com.elberex.downloadable.download.DownloadProgress
import io.reactivex.Observer
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable

/**
 * Follows a single file download and emits the local path once it has finished, or the error.
 */
class InfoSimpleDownloadableObserver(
    private val emitter: SingleEmitter<String>,
    private val path: String
) : Observer<DownloadProgress> {

    override fun onSubscribe(d: Disposable) {
        emitter.setDisposable(d)
    }

    override fun onNext(t: DownloadProgress) {}

    override fun onError(e: Throwable) {
        if (!emitter.isDisposed) emitter.onError(e)
    }

    override fun onComplete() {
        if (!emitter.isDisposed) emitter.onSuccess(path)
    }
}
