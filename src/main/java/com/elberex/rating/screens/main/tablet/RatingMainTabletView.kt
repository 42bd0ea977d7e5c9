/*
 * Gives the tablet screen the left pane's title; the cast throws if the screen is not a
 * DualPaneScreen.
 */
package com.elberex.rating.screens.main.tablet

import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import javax.inject.Inject

class RatingMainTabletView @Inject constructor() : DualPaneView<RatingMainTabletPresenter>() {

    /** The title of the leaderboard pane. */
    override fun getTitle(): String? = (screen as DualPaneScreen<*, *, *, *, *>).left.view.title
}
