package com.elberex.rating.screens.main

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The rating leaderboard.
 */
class RatingAndroidScreen @Inject constructor(
    presenter: RatingPresenter,
    view: RatingView,
    interactor: RatingInteractor
) : Screen<RatingAndroidRouter, RatingPresenter, RatingView, RatingInteractor, ScreenArguments>(
    presenter, view, interactor
)
