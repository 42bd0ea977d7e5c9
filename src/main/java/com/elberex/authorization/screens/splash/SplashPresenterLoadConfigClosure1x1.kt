/*
 * Suspend body that refreshes the interactor's configuration, using the id overload when an id is
 * set and the no-argument overload otherwise.
 */
package com.elberex.authorization.screens.splash

import kotlinx.coroutines.CoroutineScope

internal class SplashPresenterLoadConfigClosure1x1(
    private val id: Int?,
    private val presenter: SplashPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (id != null) {
            presenter.interactor.updateConfiguration(id)
        } else {
            presenter.interactor.updateConfiguration()
        }
        // Runs only after the configuration update returns, because both calls are sequential in
        // this coroutine.
        presenter.apiEnvironmentHashProvider.generateApiHashPart()
    }
}
