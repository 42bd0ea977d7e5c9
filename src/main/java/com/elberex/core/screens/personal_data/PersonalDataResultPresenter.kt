/*
 * Confirmation-screen presenter whose close action just routes back.
 */
package com.elberex.core.screens.personal_data

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

class PersonalDataResultPresenter(
) : Presenter<BaseRouter, PersonalDataResultView, Interactor, ScreenArguments>() {
    fun onCloseClick() {
        back()
    }

    /**
     * The close click and back() both end in router.back().
     */
    override fun back() {
        router.back()
    }
}
