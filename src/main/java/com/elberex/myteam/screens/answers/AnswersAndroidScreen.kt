/*
 * Sets up the answers screen by pulling its presenter, view and interactor from the application
 * assembly.
 */
package com.elberex.myteam.screens.answers

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

/**
 * Needs BaseApp.application set when this screen is constructed.
 */
class AnswersAndroidScreen: Screen<MyTeamAndroidRouter, AnswersPresenter, AnswersView, AnswersInteractor, AnswersArgument>(
        BaseApp.application!!.assembly.getInstance(AnswersPresenter::class.java),
        BaseApp.application!!.assembly.getInstance(AnswersView::class.java),
        BaseApp.application!!.assembly.getInstance(AnswersInteractor::class.java)
)
