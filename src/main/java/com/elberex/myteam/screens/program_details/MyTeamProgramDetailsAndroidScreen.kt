/*
 * Builds the program details screen from the presenter, view and interactor instances taken from
 * the application's assembly, and types it with the my-team router and this screen's argument
 * class.
 */
package com.elberex.myteam.screens.program_details

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

internal class MyTeamProgramDetailsAndroidScreen: Screen<MyTeamAndroidRouter, MyTeamProgramDetailsPresenter,
        MyTeamProgramDetailsView, MyTeamProgramDetailsInteractor, MyTeamProgramDetailsArg>(
    BaseApp.getApplication().assembly.getInstance(MyTeamProgramDetailsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(MyTeamProgramDetailsView::class.java),
    BaseApp.getApplication().assembly.getInstance(MyTeamProgramDetailsInteractor::class.java)
)
