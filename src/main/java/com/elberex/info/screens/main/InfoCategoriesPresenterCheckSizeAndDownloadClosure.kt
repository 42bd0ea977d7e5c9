package com.elberex.info.screens.main

import com.elberex.downloadable.Downloadable

/**
 * The default action after the free-space check: queue the download.
 */
internal class InfoCategoriesPresenterCheckSizeAndDownloadClosure(
    private val presenter: InfoCategoriesPresenter,
    private val downloadable: Downloadable
) : () -> Unit {
    override fun invoke() {
        presenter.interactor.download(downloadable)
    }
}
