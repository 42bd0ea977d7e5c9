/*
 * Shows the settings view's progress indicator when this suspend callback is invoked with no
 * arguments.
 */
package com.elberex.profile.screens.profile_settings

internal class ProfileSettingsPresenterOnSelectContentLangClickClosure1x1x2(
    private val presenter: ProfileSettingsPresenter
) : suspend () -> Unit {

    override suspend fun invoke() {
        presenter.settingsView.fadeInProgress()
    }
}
