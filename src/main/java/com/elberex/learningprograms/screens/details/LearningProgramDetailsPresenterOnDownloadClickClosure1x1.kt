/*
 * Shows the quality dialog for a download. Picking a quality stores it on the downloadable and
 * resumes the download through the presenter.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable

class LearningProgramDetailsPresenterOnDownloadClickClosure1x1(
    private val presenter: LearningProgramDetailsPresenter,
    private val downloadable: Downloadable
) : () -> Unit {

    override fun invoke() {
        presenter.view.showQualityDialog(
            downloadable as QualityDownloadable, presenter.reservedSize,
            { _, quality ->
                downloadable.quality = quality
                // The quality is set before continuing, so the resumed download uses the chosen
                // value.
                presenter.continueDownload()
            }
        )
    }
}
