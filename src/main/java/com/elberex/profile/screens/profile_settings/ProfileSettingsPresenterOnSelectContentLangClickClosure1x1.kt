/*
 * Fills in a RunnableEmitBuilder for the content-language action by giving each of the execute,
 * onStart, onSuccess, onCompleted and onError slots its own handler object, all built around the
 * one presenter passed to the constructor.
 */
package com.elberex.profile.screens.profile_settings

import com.elberex.core.services.repository.RunnableEmitBuilder

internal class ProfileSettingsPresenterOnSelectContentLangClickClosure1x1 (
    private val presenter: ProfileSettingsPresenter
): (RunnableEmitBuilder<Unit>) -> Unit {
    /**
     * Each call creates new handler instances, so separate runs share nothing except the
     * presenter.
     */
    override fun invoke(runCoroutine: RunnableEmitBuilder<Unit>) {
        runCoroutine.execute(ProfileSettingsPresenterOnSelectContentLangClickClosure1x1x1(presenter))
        runCoroutine.onStart(ProfileSettingsPresenterOnSelectContentLangClickClosure1x1x2(presenter))
        runCoroutine.onSuccess(ProfileSettingsPresenterOnSelectContentLangClickClosure1x1x3(presenter))
        runCoroutine.onCompleted(ProfileSettingsPresenterOnSelectContentLangClickClosure1x1x4(presenter))
        runCoroutine.onError(ProfileSettingsPresenterOnSelectContentLangClickClosure1x1x5(presenter))
    }
}
