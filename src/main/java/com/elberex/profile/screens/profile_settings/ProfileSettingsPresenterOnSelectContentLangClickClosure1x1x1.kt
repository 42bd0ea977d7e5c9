package com.elberex.profile.screens.profile_settings

import com.elberex.core.services.repository.EmitListener

// Synchronizes content data after the content language was changed
internal class ProfileSettingsPresenterOnSelectContentLangClickClosure1x1x1(
    private val presenter: ProfileSettingsPresenter
) : suspend (EmitListener<Unit>) -> Unit {

    /**
     * The listener is never called; only completion or failure of the sync matters.
     */
    override suspend fun invoke(listener: EmitListener<Unit>) {
        presenter.settingsInteractor.syncContentData()
    }
}
