/*
 * Suspend callback that fades out the progress indicator on the presenter's view.
 */
package com.elberex.authorization.screens.login

class CommonLoginPresenterOnRegistrationClickClosure1x4(private val presenter: CommonLoginPresenter) : suspend () -> Unit {
    override suspend fun invoke() {
        presenter.view.fadeOutProgress()
    }
}
