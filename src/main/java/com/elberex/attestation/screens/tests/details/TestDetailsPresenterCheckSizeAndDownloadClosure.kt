package com.elberex.attestation.screens.tests.details

/**
 * The default action of checkSizeAndDownload: puts the pictures of the shown test in the download
 * queue, which resumes them when they were paused.
 */
internal class TestDetailsPresenterCheckSizeAndDownloadClosure(
    private val presenter: TestDetailsPresenter
) : () -> Unit {

    override fun invoke() {
        presenter.interactor.download(presenter.arguments.id)
    }
}
