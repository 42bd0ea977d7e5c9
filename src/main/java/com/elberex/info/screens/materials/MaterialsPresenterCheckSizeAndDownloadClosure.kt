package com.elberex.info.screens.materials

import com.elberex.downloadable.Downloadable

/**
 * The default action after the free-space check: queue the download.
 */
internal class MaterialsPresenterCheckSizeAndDownloadClosure(
    private val presenter: MaterialsPresenter,
    private val downloadable: Downloadable
) : () -> Unit {
    override fun invoke() {
        presenter.interactor.download(downloadable)
    }
}
