package com.elberex.profile.screens.downloads

import com.elberex.downloadable.Downloadable

/**
 * The default action of checkSizeAndDownload: puts the downloadable in the download queue, which
 * resumes it when it was paused.
 */
internal class DownloadsPresenterCheckSizeAndDownloadClosure(
    private val presenter: DownloadsPresenter,
    private val downloadable: Downloadable
) : () -> Unit {

    override fun invoke() {
        presenter.interactor.download(downloadable)
    }
}
