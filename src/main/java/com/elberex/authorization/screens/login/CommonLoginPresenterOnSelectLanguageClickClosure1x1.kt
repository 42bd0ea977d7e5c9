/*
 * Sets up a runnable emit builder: its work step syncs settings through the interactor, and its
 * completion step sends a language-change analytics event and restarts the activity.
 */
package com.elberex.authorization.screens.login

import com.elberex.core.services.repository.RunnableEmitBuilder

class CommonLoginPresenterOnSelectLanguageClickClosure1x1(private val presenter: CommonLoginPresenter) : (RunnableEmitBuilder<Unit>) -> Unit {
    override fun invoke(builder: RunnableEmitBuilder<Unit>) {
        builder.execute {
            presenter.interactor.syncSettings()
        }
        // The analytics event is sent before the restart.
        builder.onCompleted {
            presenter.analyticService.sendSettingsChangeLanguageInterfaceEvent()
            presenter.router.restartActivity()
        }
    }
}
