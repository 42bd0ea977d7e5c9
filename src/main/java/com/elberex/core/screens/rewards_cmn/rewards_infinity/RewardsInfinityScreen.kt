/*
 * Binds the rewards presenter, view and interactor into a pager screen typed with
 * RewardsInfinityScreenArguments. The presenter casts its screen to this class to reach the module
 * that builds category pages.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.InfinityPagerAndroidScreen
import javax.inject.Inject

class RewardsInfinityScreen @Inject constructor(
    presenter: RewardsInfinityPresenter,
    view: RewardsInfinityAndroidView,
    interactor: RewardsInfinityInteractor
) : InfinityPagerAndroidScreen<BaseRouter, RewardsInfinityPresenter, RewardsInfinityAndroidView, RewardsInfinityInteractor, RewardsInfinityScreenArguments>(
    presenter, view, interactor
)
