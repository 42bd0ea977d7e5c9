/*
 * Assembles the survey-answers screen from a presenter, view and interactor, each fetched by class
 * from the application's assembly on construction, with SurveyAnswerArg as its argument type.
 */
package com.elberex.myteam.screens.answers_survey

import com.elberex.core.app.BaseApp
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.Screen

class SurveyAnswersScreen: Screen<
        MyTeamAndroidRouter,
        SurveyAnswersPresenter,
        SurveyAnswersView,
        SurveyAnswersInteractor,
        SurveyAnswerArg>(
        BaseApp.getApplication().assembly.getInstance(SurveyAnswersPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(SurveyAnswersView::class.java),
        BaseApp.getApplication().assembly.getInstance(SurveyAnswersInteractor::class.java))
