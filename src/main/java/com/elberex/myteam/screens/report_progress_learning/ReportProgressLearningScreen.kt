/*
 * Wires the presenter, Android view and interactor for the learning-progress report into an
 * infinity pager screen; the presenter casts its screen to this class to reach the module that
 * assembles its report pages.
 */
package com.elberex.myteam.screens.report_progress_learning

import com.elberex.core.screens.InfinityPagerAndroidScreen
import com.elberex.myteam.MyTeamAndroidRouter
import javax.inject.Inject

class ReportProgressLearningScreen @Inject constructor(
    presenter: ReportProgressLearningPresenter,
    view: ReportProgressLearningAndroidView,
    interactor: ReportProgressLearningInteractor
) : InfinityPagerAndroidScreen<
        MyTeamAndroidRouter,
        ReportProgressLearningPresenter,
        ReportProgressLearningAndroidView,
        ReportProgressLearningInteractor,
        ReportProgressLearningScreenArgument>(presenter, view, interactor)
