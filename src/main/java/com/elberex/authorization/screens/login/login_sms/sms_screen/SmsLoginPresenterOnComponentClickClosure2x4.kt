/*
 * Suspend function object that, when invoked, calls fadeInProgress on the presenter's view and
 * does nothing else.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

internal class SmsLoginPresenterOnComponentClickClosure2x4(
    private val presenter: SmsLoginPresenter
) : suspend () -> Unit {
    override suspend fun invoke() {
        presenter.view.fadeInProgress()
    }
}
