package com.elberex.profile.screens.profile_settings

import com.elberex.core.services.repository.Source

// Reports the language change and restarts the activity to apply it
internal class ProfileSettingsPresenterOnSelectContentLangClickClosure1x1x3(
    private val presenter: ProfileSettingsPresenter
) : suspend (Unit, Source) -> Unit {

    /**
     * Runs only after the sync succeeds; the restart reloads the screens in the new content
     * language.
     */
    override suspend fun invoke(unit: Unit, source: Source) {
        presenter.analyticService.sendSettingsChangeLanguageContentEvent()
        presenter.router.restartActivity()
    }
}
