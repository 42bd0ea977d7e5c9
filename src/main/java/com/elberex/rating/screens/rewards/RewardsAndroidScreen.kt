package com.elberex.rating.screens.rewards

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * A user's badges in the rating, by category.
 */
class RewardsAndroidScreen @Inject constructor(
    presenter: RewardsPresenter,
    view: RewardsView,
    interactor: RewardsInteractor
) : Screen<RatingAndroidRouter, RewardsPresenter, RewardsView, RewardsInteractor, RewardsArgument>(
    presenter, view, interactor
)
