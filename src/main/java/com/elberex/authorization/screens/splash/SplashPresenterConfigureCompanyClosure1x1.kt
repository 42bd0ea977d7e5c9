/*
 * Suspend body that shows a progress indicator, refreshes the configuration for the given company
 * id on the IO dispatcher, and then fires a login event followed by a logout event carrying the
 * deeplink before hiding the progress.
 */
package com.elberex.authorization.screens.splash

import com.elberex.core.events.CoreEvents
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SplashPresenterConfigureCompanyClosure1x1(
    private val presenter: SplashPresenter,
    private val deeplink: String?,
    private val deeplinkCompanyId: Int?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.view.fadeInProgress()
        withContext(Dispatchers.IO) {
            // The !! throws NullPointerException when deeplinkCompanyId is null, so no events fire
            // and the progress is not hidden.
            presenter.interactor.updateConfiguration(deeplinkCompanyId!!)
        }
        presenter.eventBus.fireEventOnUiThread(CoreEvents.Login())
        // A null deeplink is sent as an empty string.
        presenter.eventBus.fireEventOnUiThread(CoreEvents.Logout(deeplink.orEmpty()))
        presenter.view.fadeOutProgress()
    }
}
