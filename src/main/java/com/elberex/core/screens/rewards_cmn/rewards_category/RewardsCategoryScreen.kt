/*
 * Assembles the rewards category screen from its presenter, view and interactor. It also lets the
 * owner supply the callback that the presenter runs on each refresh request.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class RewardsCategoryScreen @Inject constructor(
    presenter: RewardsCategoryPresenter,
    view: RewardsCategoryAndroidView,
    interactor: RewardsCategoryInteractor
) : Screen<BaseRouter, RewardsCategoryPresenter, RewardsCategoryAndroidView, RewardsCategoryInteractor, RewardsCategoryScreenArguments>(
    presenter,
    view,
    interactor
) {
    fun setRefreshListener(listener: () -> Unit) {
        presenter.setRefreshListener(listener)
    }
}
