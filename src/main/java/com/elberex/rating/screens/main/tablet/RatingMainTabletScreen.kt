/*
 * Joins the leaderboard and a user's card into one tablet screen. DualPaneScreen asks these two
 * overrides for the screen classes of its left and right panes.
 */
package com.elberex.rating.screens.main.tablet

import com.elberex.rating.RatingAndroidRouter
import com.elberex.rating.screens.detalization.DetalizationScreen
import com.elberex.rating.screens.main.RatingAndroidScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import javax.inject.Inject

/**
 * The rating on a tablet: the leaderboard on the left, the chosen user's card on the right.
 */
class RatingMainTabletScreen @Inject constructor(
    presenter: RatingMainTabletPresenter,
    view: RatingMainTabletView,
    interactor: RatingMainTabletInteractor
) : DualPaneScreen<RatingAndroidRouter, RatingMainTabletPresenter, RatingMainTabletView, RatingMainTabletInteractor, ScreenArguments>(
    presenter, view, interactor
) {
    /**
     * The leaderboard pane, whose presenter opens a user's card on a row click.
     */
    override fun getLeftScreenClass(): Class<out Screen<*, *, *, *, *>> = RatingAndroidScreen::class.java

    /**
     * The card pane, a DetalizationScreen that takes DetalizationArguments with a userId.
     */
    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> = DetalizationScreen::class.java
}
