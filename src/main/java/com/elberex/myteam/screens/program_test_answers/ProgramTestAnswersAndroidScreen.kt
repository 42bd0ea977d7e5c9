/*
 * Builds the test answers screen by taking its presenter, view and interactor from the application
 * assembly, typed with the MyTeam router and ProgramTestAnswersArg.
 */
package com.elberex.myteam.screens.program_test_answers

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

class ProgramTestAnswersAndroidScreen :
    Screen<MyTeamAndroidRouter, ProgramTestAnswersPresenter, ProgramTestAnswersView, ProgramTestAnswersInteractor, ProgramTestAnswersArg>(
        BaseApp.getApplication().assembly.getInstance(ProgramTestAnswersPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramTestAnswersView::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramTestAnswersInteractor::class.java)
    )
