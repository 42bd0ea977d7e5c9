/*
 * Hands the injected reports presenter, Android view and interactor to a Screen typed with the
 * MyTeam router and reports arguments, adding no behavior of its own.
 */
package com.elberex.myteam.screens.reports

import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class ReportsScreen @Inject constructor(
    presenter: ReportsPresenter,
    view: ReportsAndroidView,
    interactor: ReportsInteractor
) : Screen<
        MyTeamAndroidRouter,
        ReportsPresenter,
        ReportsAndroidView,
        ReportsInteractor,
        ReportsArguments>(
    presenter,
    view,
    interactor
)
