package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The manager's two actions on an employee: award a badge (rewards of type 1) or give a warning
 * (type 2); each opens the list of badges that can be given.
 */
class FabsPresenter : Presenter<BaseRouter, FabsAndroidView, Interactor, FabsArg>() {

    fun onAwardClick() {
        router.startRewardsCategoryScreen(true, AWARD, null, arguments.userId, arguments.managerId)
    }

    fun onWarnClick() {
        router.startRewardsCategoryScreen(true, WARN, null, arguments.userId, arguments.managerId)
    }

    fun onCloseClick() {
        back()
    }

    private companion object {
        const val AWARD = 1
        const val WARN = 2
    }
}
