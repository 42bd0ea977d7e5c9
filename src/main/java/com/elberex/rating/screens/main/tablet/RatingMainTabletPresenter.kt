/*
 * Adds nothing to DualPanePresenter; the tablet rating screen gets its pane behaviour from that
 * base, typed with the rating router, view and interactor.
 */
package com.elberex.rating.screens.main.tablet

import com.elberex.rating.RatingAndroidRouter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import javax.inject.Inject

class RatingMainTabletPresenter @Inject constructor() :
    DualPanePresenter<RatingAndroidRouter, RatingMainTabletView, RatingMainTabletInteractor, ScreenArguments>()
