/*
 * Fills in a RunnableEmitBuilder for the interface-language action using the presenter's
 * interactor, view, router and analytics service: the job syncs interface data, progress fades in
 * at start and out on completion, and errors show a network error.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.core.services.repository.RunnableEmitBuilder

internal class ProfileSettingsPresenterOnSelectInterfaceLangClickClosure1x1 (
    private val presenter: ProfileSettingsPresenter
): (RunnableEmitBuilder<Unit>) -> Unit {
    override fun invoke(runCoroutine: RunnableEmitBuilder<Unit>) {
        runCoroutine.execute {
            presenter.interactor.syncInterfaceData()
        }
        runCoroutine.onStart {
            presenter.view.fadeInProgress()
        }
        // Both callback arguments are ignored, so success depends on nothing the sync returns.
        runCoroutine.onSuccess { _, _ ->
            presenter.analyticService.sendSettingsChangeLanguageInterfaceEvent()
            // The analytics event is sent before the restart is requested.
            presenter.router.restartActivity()
        }
        runCoroutine.onCompleted {
            presenter.view.fadeOutProgress()
        }
        runCoroutine.onError {
            presenter.view.showNetworkError()
        }
    }
}
