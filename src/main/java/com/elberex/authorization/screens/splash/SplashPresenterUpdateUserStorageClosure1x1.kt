/*
 * Suspend body that only calls resetBiometricShown on the presenter's user storage and does not
 * use the scope it receives.
 */
package com.elberex.authorization.screens.splash

import kotlinx.coroutines.CoroutineScope

internal class SplashPresenterUpdateUserStorageClosure1x1(private val presenter: SplashPresenter) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.userStorage.resetBiometricShown()
    }
}
