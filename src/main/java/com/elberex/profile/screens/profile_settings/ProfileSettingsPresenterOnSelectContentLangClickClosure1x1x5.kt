/*
 * Ignores the thrown error's details and shows the settings view's network error message in every
 * case.
 */
package com.elberex.profile.screens.profile_settings

internal class ProfileSettingsPresenterOnSelectContentLangClickClosure1x1x5(
    private val presenter: ProfileSettingsPresenter
) : suspend (Throwable) -> Unit {

    override suspend fun invoke(e: Throwable) {
        presenter.settingsView.showNetworkError()
    }
}
