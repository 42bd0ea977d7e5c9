package com.elberex.core.screens.rewards_cmn.reward_details

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * One reward shown in a bottom sheet, with the award, warning or revoke action its arguments ask
 * for.
 */
class RewardDetailsScreen @Inject constructor(
    presenter: RewardDetailsPresenter,
    view: RewardDetailsView,
    interactor: RewardDetailsInteractor
) : Screen<BaseRouter, RewardDetailsPresenter, RewardDetailsView, RewardDetailsInteractor, RewardDetailsArguments>(
    presenter,
    view,
    interactor
) {
    /** The presenter shows the reward when its arguments arrive on a built view: hand them on once built. */
    override fun construct() {
        val built = isConstructed
        super.construct()
        if (!built && isConstructed) presenter.setArguments(arguments)
    }
}
